/*
 * Base class for AssetManager loaders that read a file as JSON into a model object. The
 * asynchronous step calls the subclass's parse with one shared, preconfigured Json instance and
 * keeps the result in a field. The synchronous step then hands that object back and clears the
 * field. No dependencies are declared.
 */
package com.core.utils.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public abstract class JsonAssetLoader<T> extends AsynchronousAssetLoader<T, JsonAssetLoader.JsonLoaderParameters<T>> {
    Json json;
    T result = null;

    public static class JsonLoaderParameters<T> extends AssetLoaderParameters<T> {
    }

    public JsonAssetLoader(FileHandleResolver resolver) {
        super(resolver);
        json = new Json();
        // With a null type name, no class tags are written or looked for, so files need no type
        // markers.
        json.setTypeName(null);
        json.setUsePrototypes(false);
        // Keys in the file with no matching Java field are skipped instead of causing an error.
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.json);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, JsonLoaderParameters<T> parameter) {
        result = parse(fileName, file, json);
    }

    @Override
    public T loadSync(AssetManager manager, String fileName, FileHandle file, JsonLoaderParameters<T> parameter) {
        T model = result;
        // Cleared so that the same parsed object is not handed out again by a later load.
        result = null;
        return model;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, JsonLoaderParameters<T> parameter) {
        // Null tells the AssetManager that nothing else has to be loaded before this file.
        return null;
    }

    public abstract T parse(String fileName, FileHandle file, Json json);
}
