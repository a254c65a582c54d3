/*
 * Sets up the game's shared state at startup and runs the per-frame loop. create fills the Global
 * fields (preferences, a FitViewport stage of scrx by scry, the string bundle, an incremental
 * FreeType font, two shader programs and a stage-sized frame buffer). It then adds the main
 * GameScene and a hidden cell actor to the stage, which takes input from then on. render draws
 * either the active Screen or the stage. dispose, pause and resize release or adjust those same
 * Global resources, so create must run before any of them.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Locale;

import static com.lantanix.flipworld.Global.*;

public class Flipworld extends Game {

	public Flipworld (ActionResolver actionResolver) {
		AR = actionResolver;
	}

	@Override
	public void create () {
		game = this;

		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)){
			full = true;
			steam = new Steam();
		}

		prefs = Gdx.app.getPreferences("bears-preferences");

		// one-time update: a saved night 7 is moved to maxnights
		if (!prefs.getBoolean("nyupdate", false)) {
			// The nyupdate flag is only set when the saved night is 7, so with any other saved
			// value this check runs again on every launch; flush writes the change at once.
			int n = prefs.getInteger("night", 1);
			if (n == 7) {
				prefs.putInteger("night", maxnights);
				prefs.putBoolean("nyupdate", true);
				prefs.flush();
			}
		}

		viewport = new FitViewport(scrx, scry);
		stage = new Stage(viewport);

		// Stage width is the FitViewport's world width, here scrx, so this works out to (1280 -
		// 1280) / 2 = 0 at startup.
		shiftx = (int)((stage.getWidth() - scrx) / 2);

		// The default locale must change before createBundle, which picks the bundle variant from
		// the default locale.
		if (SPIDLA) {
			Locale.setDefault(new Locale("cs"));
		}
		loc = I18NBundle.createBundle(Gdx.files.internal("text/strings"));

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/unifont.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 16;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		// An empty character set with incremental on means glyphs are rendered into the font
		// texture on first use rather than up front; Japanese text gets no border.
		parameter.characters = "";
		parameter.incremental = true;
		parameter.borderWidth = 0.05f;
		if (Locale.getDefault().getLanguage().equals("ja")) {
			parameter.borderWidth = 0.0f;
		}
		font = generator.generateFont(parameter);

		fontShader = new ShaderProgram(
				Gdx.files.internal("shaders/base.vert"),
				Gdx.files.internal("shaders/outline.frag"));

		if (!fontShader.isCompiled()) {
			Gdx.app.error("fontShader", "compilation failed:\n" + fontShader.getLog());
		}

		fboShader = new ShaderProgram(
				Gdx.files.internal("shaders/base.vert"),
				Gdx.files.internal("shaders/dist.frag"));

		if (!fboShader.isCompiled()) {
			Gdx.app.error("fontShader", "compilation failed:\n" + fboShader.getLog());
		}

		// The frame buffer matches the stage size, 1280 by 720, and is sampled with linear
		// filtering.
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int)stage.getWidth(), (int)stage.getHeight(), false);
		fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		final GameScene mainscene = new GameScene();
		stage.addActor(mainscene);

		Cell cell = new Cell("cell");
		stage.addActor(cell);
		// Looks up the actor named cell from the root and hides it; it stays on the stage but is
		// not drawn.
		stage.getRoot().findActor("cell").setVisible(false);

		Gdx.input.setInputProcessor(stage);
		// The back key is caught so the app gets it as input instead of the platform handling it;
		// all input goes to the stage's actors.
		Gdx.input.setCatchBackKey(true);

		try {
			Pay.Init();
		}
		catch (Exception ex) {
		}
	}

	@Override
	public void render () {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// When a Screen has been set, Game.render draws it, and the stage, the steam update and
		// the sound update are all skipped for that frame.
		if (screen != null) {
			super.render();
			return;
		}

		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)){
			steam.Update();
		}

		// With play false the steam object still updates, but the stage neither acts nor draws and
		// sound is not updated.
		if (!play) {
			return;
		}

		// CMD+ENTER / CMD+F / ALT+ENTER toggles fullscreen
		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop) && (
				(Gdx.input.isKeyPressed(Input.Keys.SYM) && Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) ||
						(Gdx.input.isKeyPressed(Input.Keys.SYM) && Gdx.input.isKeyJustPressed(Input.Keys.F)) ||
						((Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) && Gdx.input.isKeyJustPressed(Input.Keys.ENTER))
		))
		{
			try
			{
				// Leaving fullscreen picks a window of 75% of the display, so 1920x1080 becomes
				// 1440x810.
				if (Gdx.graphics.isFullscreen())
					Gdx.graphics.setWindowedMode(Math.round(Gdx.graphics.getDisplayMode().width * 0.75f), Math.round(Gdx.graphics.getDisplayMode().height * 0.75f));
				else
					Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
			}
			catch (Exception ex)
			{
			}
		}

		// Delta is capped at 0.05 s, so after a 0.3 s stall the stage advances only 0.05 s instead
		// of jumping ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.05f));
		stage.draw();

		Assets.UpdateSound();
	}

	@Override
	public void dispose () {
		Assets.manager.clear();
		stage.dispose();
		fbo.dispose();
		fontShader.dispose();
		fboShader.dispose();
		font.dispose();

		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			steam.Destroy();
		}
	}

	@Override
	public void pause () {
		super.pause();
		// Everything held by Assets.manager is cleared whenever the app pauses.
		Assets.manager.clear();
	}

	@Override
	public void resume () {
		super.resume();
	}

	@Override
	public void resize (int width, int height) {
		if (stage != null) {
			// Passing true recentres the camera on the 1280x720 world; the viewport is updated
			// before the active Screen receives the new size.
			stage.getViewport().update(width, height, true);
		}
		super.resize(width, height);
	}
}
