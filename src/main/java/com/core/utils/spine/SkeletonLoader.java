/*
 * Contract for reading a Spine skeleton file into a SkeletonResult, either with the atlas beside
 * the file or with the shared atlas; SkeletonAssetLoader chooses which method to call.
 */
package com.core.utils.spine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.core.utils.loader.SkeletonAssetLoader;

public interface SkeletonLoader {
    SkeletonAssetLoader.SkeletonResult loadSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter);

    SkeletonAssetLoader.SkeletonResult loadSharedSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter);
}
