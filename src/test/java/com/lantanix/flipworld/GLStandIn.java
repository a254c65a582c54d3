/*
 * Builds a Mockito GL20 whose calls are recorded and do nothing, except the queries libGDX checks
 * while making shaders and frame buffers.
 */
package com.lantanix.flipworld;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

/**
 * The GPU stood in: a GL 2.0 that draws nothing, reports every shader compiled and linked and
 * every frame buffer complete.
 */
public class GLStandIn {
    public static GL20 create() {
        GL20 gl = mock(GL20.class);
        // Handles must be non-zero, because libGDX treats 0 from glCreateShader or glCreateProgram
        // as a failure.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        // Writes 1 into the status buffer so compile and link read as successful; otherwise the
        // mock would leave the buffer at 0.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        return gl;
    }
}
