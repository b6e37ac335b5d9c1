/*
 * Loads and serves the game's assets through one AssetManager, and answers the HUD builders' skin
 * requests. Startup code queues files with the load methods and then blocks in finishLoading or
 * polls isLoaded. Lookups go either straight to the manager, which throws for anything not yet
 * loaded, or through the private load, which loads one missing asset on the spot. Bundles and
 * shaders are made outside the manager and kept in their own maps. Skeletons are found through a
 * map from key to file path that loadSkeleton fills.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.skin.SkinProvider;
import com.core.utils.loader.SkeletonAssetLoader;

import java.util.Locale;

/**
 * The game's assets, over one AssetManager. Folders: texture/, textureAtlas/, spine/, font/,
 * sound/, music/, particle/, shader/, i18n/. Loads may be asked again; the second does nothing.
 * It is also the skin the HUD builders read.
 */
public class Cache implements SkinProvider {
    private final AssetManager manager = new AssetManager();
    /**
     * Maps a skeleton's lookup key to its json path, so a skeleton loaded with loadAtlasAs can be
     * found by a key that differs from its file name.
     */
    private final ObjectMap<String, String> skeletons = new ObjectMap<>();
    /**
     * One bundle per language code, built on first request and reused after that.
     */
    private final ObjectMap<String, I18NBundle> bundles = new ObjectMap<>();
    /**
     * Compiled programs by name; a program that fails to compile is never stored here.
     */
    private final ObjectMap<String, ShaderProgram> shaders = new ObjectMap<>();

    public Cache() {
        // The manager can only load SkeletonResult once this loader is set, so it must come before
        // any loadAtlas or loadAtlasAs call.
        manager.setLoader(SkeletonAssetLoader.SkeletonResult.class,
                new SkeletonAssetLoader(new InternalFileHandleResolver()));
        // From here on the builders read their regions, fonts and sizes through this instance; a
        // second Cache would replace it.
        ActorBuilder.skin = this;
    }

    /** A spine skeleton whose regions are in the shared spine atlas. */
    public void loadAtlas(String name) {
        loadSkeleton(name, name, true);
    }

    /** A spine skeleton with its own atlas, found later by key. */
    public void loadAtlasAs(String name, String key) {
        loadSkeleton(name, key, false);
    }

    private void loadSkeleton(String name, String key, boolean shared) {
        SkeletonAssetLoader.SkeletonLoaderParameters parameters = new SkeletonAssetLoader.SkeletonLoaderParameters();
        parameters.useSharedAtlas = shared;
        // The path is recorded when the load is queued, so getSkeleton can resolve the key before
        // or after loading finishes.
        skeletons.put(key, "spine/" + name + ".json");
        manager.load("spine/" + name + ".json", SkeletonAssetLoader.SkeletonResult.class, parameters);
    }

    public void loadEffect(String name) {
        manager.load(atlasPath(name), TextureAtlas.class);
    }

    public void loadFont(String name, BitmapFontLoader.BitmapFontParameter parameter) {
        manager.load(fontPath(name), BitmapFont.class, parameter);
    }

    public void loadSound(String name) {
        manager.load("sound/" + name, Sound.class);
    }

    public void loadMusic(String name) {
        manager.load("music/" + name, Music.class);
    }

    public void loadParticle(String name, String atlas) {
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        // The effect's images are taken from this atlas, so the name must be the one under
        // textureAtlas/ without the .atlas suffix.
        parameter.atlasFile = atlasPath(atlas);
        manager.load(particlePath(name), ParticleEffect.class, parameter);
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    public boolean isLoaded() {
        return manager.isFinished();
    }

    /** A loaded asset by its file name, with or without its folder. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        for (String path : manager.getAssetNames()) {
            // The scan takes the first path that matches in the manager's order, so the same file
            // name in two folders is ambiguous; get("click.mp3") finds "sound/click.mp3".
            if (path.equals(name) || path.endsWith("/" + name)) return (T) manager.get(path);
        }
        throw new GdxRuntimeException("Asset not loaded: " + name);
    }

    public <T> Array<T> getAll(Class<T> type) {
        return manager.getAll(type, new Array<>());
    }

    /** Fonts draw the colour markup the labels use ("[#91FF99]"). */
    @Override
    public BitmapFont getFont(String name) {
        BitmapFont font = load(fontPath(name), BitmapFont.class);
        // The flag is set on the font's shared data, so every user of that font parses markup
        // afterwards.
        font.getData().markupEnabled = true;
        return font;
    }

    public I18NBundle getBundle(String code) {
        I18NBundle bundle = bundles.get(code);
        if (bundle == null) {
            // Reads the i18n/bundle property files for this locale directly from internal storage,
            // without the manager.
            bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/bundle"), new Locale(code));
            bundles.put(code, bundle);
        }
        return bundle;
    }

    public Texture getTexture(String name) {
        return load("texture/" + name, Texture.class);
    }

    public TextureAtlas getAtlas(String name) {
        return load(atlasPath(name), TextureAtlas.class);
    }

    /** A region of any loaded atlas, else the whole texture of that name. */
    @Override
    public TextureRegion getRegion(String name) {
        // Atlases are searched in the manager's order and the first one holding the name wins; if
        // none does, texture/name is loaded on demand, so the name then needs its file extension.
        for (TextureAtlas atlas : getAll(TextureAtlas.class)) {
            TextureRegion region = atlas.findRegion(name);
            if (region != null) return region;
        }
        return new TextureRegion(getTexture(name));
    }

    public TextureRegion getRegion(String atlas, String name) {
        TextureRegion region = getAtlas(atlas).findRegion(name);
        if (region == null) throw new GdxRuntimeException("No region " + name + " in atlas " + atlas);
        return region;
    }

    public TextureRegion findRegion(String atlas, String name) {
        return getRegion(atlas, name);
    }

    @Override
    public Drawable getDrawable(String name) {
        // A new drawable wraps the region on every call.
        return new TextureRegionDrawable(getRegion(name));
    }

    @Override
    public NinePatch getNinePatch(String name, int left, int right, int top, int bottom) {
        return new NinePatch(getRegion(name), left, right, top, bottom);
    }

    public SkeletonAssetLoader.SkeletonResult getSkeleton(String key) {
        // A key that was never registered falls back to spine/key.json, which matches how
        // loadAtlas stores it.
        return manager.get(skeletons.get(key, "spine/" + key + ".json"), SkeletonAssetLoader.SkeletonResult.class);
    }

    public ParticleEffect getParticle(String name) {
        // Unlike sounds and music, a particle is never loaded here on demand; it must have been
        // queued with loadParticle and loaded first.
        return manager.get(particlePath(name), ParticleEffect.class);
    }

    public Sound getSound(String name) {
        return load("sound/" + name, Sound.class);
    }

    public Music getMusic(String name) {
        return load("music/" + name, Music.class);
    }

    @Override
    public ShaderProgram getShader(String name) {
        if (name == null) return null;
        ShaderProgram shader = shaders.get(name);
        if (shader == null) {
            // Both shader/name.vert and shader/name.frag are required; on a compile failure the
            // log is thrown, and the next call tries again.
            shader = new ShaderProgram(Gdx.files.internal("shader/" + name + ".vert"),
                    Gdx.files.internal("shader/" + name + ".frag"));
            if (!shader.isCompiled()) throw new GdxRuntimeException("Shader " + name + ": " + shader.getLog());
            shaders.put(name, shader);
        }
        return shader;
    }

    public float getDelta() {
        // Frame time scaled by ScreenSize.timeScale; a scale of 0 gives 0, and 2 doubles the time.
        return Gdx.graphics.getDeltaTime() * ScreenSize.timeScale;
    }

    @Override
    public float getWidth() {
        return ScreenSize.getWidth();
    }

    @Override
    public float getHeight() {
        return ScreenSize.getHeight();
    }

    @Override
    public Group getGroup(String name) {
        return null;
    }

    @Override
    public void release(String res) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    private <T> T load(String path, Class<T> type) {
        // Loads just this asset and its dependencies, blocking until they are ready; later calls
        // find it loaded and return it at once.
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    private static String atlasPath(String name) {
        return "textureAtlas/" + name + ".atlas";
    }

    private static String fontPath(String name) {
        // "title" becomes font/title.fnt, and "title.fnt" stays font/title.fnt.
        return "font/" + (name.endsWith(".fnt") ? name : name + ".fnt");
    }

    private static String particlePath(String name) {
        return "particle/" + (name.endsWith(".p") ? name : name + ".p");
    }
}
