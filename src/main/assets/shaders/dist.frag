#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float k;
uniform float brightness;
uniform float contrast;
uniform float saturation;
void main() {
	// barrel map, same as PerspectiveScene.unproject
	float u = v_texCoords.x - 0.5;
	float s = k * u * u + 1.0;
	vec2 p = vec2(0.5 + u * s, 0.5 + (v_texCoords.y - 0.5) * s * s);
	if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
		gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
		return;
	}
	vec4 t = texture2D(u_texture, p);
	vec3 c = (t.rgb - 0.5) * contrast + 0.5 + brightness;
	float l = dot(c, vec3(0.299, 0.587, 0.114));
	c = mix(vec3(l), c, saturation);
	gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
