/*
 * AssetManager loader for Spine skeletons. Before load runs, getDependencies makes the manager
 * load a TextureAtlas: either the shared spine/spineAtlas.atlas or one named after the skeleton
 * file. Load then picks the JSON or binary reader from the file extension and calls its
 * shared-atlas or per-file method according to the same flag. The result holds the skeleton data
 * plus animation state data.
 */
package com.core.utils.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.core.utils.spine.BinarySkeletonLoader;
import com.core.utils.spine.JsonSkeletonLoader;
import com.core.utils.spine.SkeletonLoader;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

public class SkeletonAssetLoader
        extends SynchronousAssetLoader<SkeletonAssetLoader.SkeletonResult, SkeletonAssetLoader.SkeletonLoaderParameters> {
    /**
     * Each reader is created once per loader instance and reused for every skeleton it loads.
     */
    SkeletonLoader jsonLoader = new JsonSkeletonLoader();
    SkeletonLoader binaryLoader = new BinarySkeletonLoader();

    public static class SkeletonLoaderParameters extends AssetLoaderParameters<SkeletonResult> {
        public boolean useSharedAtlas;
    }

    public static class SkeletonResult {
        public SkeletonData skeletonData;
        public AnimationStateData animationState;
    }

    public SkeletonAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonLoaderParameters parameter) {
        Array<AssetDescriptor> deps = new Array<>();
        // For example, spine/hero.skel without the shared atlas depends on spine/hero.atlas. The
        // parameter must be non-null here, or this line throws.
        String atlasName = parameter.useSharedAtlas ? "spine/spineAtlas.atlas" : (file.pathWithoutExtension() + ".atlas");
        deps.add(new AssetDescriptor(atlasName, TextureAtlas.class));
        return deps;
    }

    @Override
    public SkeletonResult load(AssetManager assetManager, String fileName, FileHandle file, SkeletonLoaderParameters parameter) {
        // Only the exact lowercase extension json selects the JSON reader; any other extension,
        // such as skel, goes to the binary reader.
        SkeletonLoader loader = file.extension().equals("json") ? jsonLoader : binaryLoader;
        return parameter.useSharedAtlas
                ? loader.loadSharedSkeleton(assetManager, fileName, file, parameter)
                : loader.loadSkeleton(assetManager, fileName, file, parameter);
    }
}
