package com.core.utils.spine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.core.utils.loader.SkeletonAssetLoader;

import e.b.a.p;
import e.b.a.q;
import e.b.a.s;
import e.b.a.y.g_2;
import e.b.a.y.j;

public class JsonSkeletonLoader implements SkeletonLoader {
    @Override
    public SkeletonAssetLoader.SkeletonResult loadSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter) {
        TextureAtlas atlas = assetManager.get(file.pathWithoutExtension() + ".atlas", TextureAtlas.class);
        p skeletonData = new q(new e.b.a.y.a(atlas)).e(file);
        SkeletonAssetLoader.SkeletonResult res = new SkeletonAssetLoader.SkeletonResult();
        res.skeletonData = skeletonData;
        res.animationState = new e.b.a.c_2(skeletonData);
        return res;
    }

    @Override
    public SkeletonAssetLoader.SkeletonResult loadSharedSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter) {
        TextureAtlas atlas = assetManager.get("spine/spineAtlas.atlas", TextureAtlas.class);
        p skeletonData = new q(new e.b.a.y.a(atlas) {
            @Override
            public j b(s skin, String attachmentName, String path) {
                return super.b(skin, attachmentName, file.nameWithoutExtension() + "/" + path);
            }

            @Override
            public g_2 c(s skin, String name, String path) {
                return super.c(skin, name, file.nameWithoutExtension() + "/" + path);
            }
        }).e(file);
        SkeletonAssetLoader.SkeletonResult res = new SkeletonAssetLoader.SkeletonResult();
        res.skeletonData = skeletonData;
        res.animationState = new e.b.a.c_2(skeletonData);
        return res;
    }
}
