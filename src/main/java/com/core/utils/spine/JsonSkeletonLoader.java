/*
 * Builds Spine skeleton data from JSON skeleton files, using an atlas that the AssetManager has
 * already loaded. The per-file method uses the atlas beside the file. The shared method uses
 * spine/spineAtlas.atlas and prefixes each region and mesh attachment path with the file's base
 * name, so several skeletons share one atlas. Both methods return the data together with a new
 * AnimationStateData.
 */
package com.core.utils.spine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.core.utils.loader.SkeletonAssetLoader;
import com.esotericsoftware.spine.AnimationStateData;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class JsonSkeletonLoader implements SkeletonLoader {
    @Override
    public SkeletonAssetLoader.SkeletonResult loadSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter) {
        // The atlas must already be in the manager, which the dependency list from
        // SkeletonAssetLoader ensures; otherwise get throws.
        TextureAtlas atlas = assetManager.get(file.pathWithoutExtension() + ".atlas", TextureAtlas.class);
        SkeletonData skeletonData = new SkeletonJson(new AtlasAttachmentLoader(atlas)).readSkeletonData(file);
        SkeletonAssetLoader.SkeletonResult res = new SkeletonAssetLoader.SkeletonResult();
        res.skeletonData = skeletonData;
        // A separate AnimationStateData per skeleton, starting with no mix times.
        res.animationState = new AnimationStateData(skeletonData);
        return res;
    }

    @Override
    public SkeletonAssetLoader.SkeletonResult loadSharedSkeleton(AssetManager assetManager, String fileName, FileHandle file, SkeletonAssetLoader.SkeletonLoaderParameters parameter) {
        TextureAtlas atlas = assetManager.get("spine/spineAtlas.atlas", TextureAtlas.class);
        SkeletonData skeletonData = new SkeletonJson(new AtlasAttachmentLoader(atlas) {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String attachmentName, String path) {
                // For example, file spine/dino.json with attachment path eye looks up dino/eye in
                // the shared atlas.
                return super.newRegionAttachment(skin, attachmentName, file.nameWithoutExtension() + "/" + path);
            }

            @Override
            public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
                return super.newMeshAttachment(skin, name, file.nameWithoutExtension() + "/" + path);
            }
        }).readSkeletonData(file);
        SkeletonAssetLoader.SkeletonResult res = new SkeletonAssetLoader.SkeletonResult();
        res.skeletonData = skeletonData;
        res.animationState = new AnimationStateData(skeletonData);
        return res;
    }
}
