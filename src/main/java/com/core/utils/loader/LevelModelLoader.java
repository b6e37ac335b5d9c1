/*
 * Loads a level model from a level file. The file is read through EncryptedFileHandle, its bytes
 * are decoded to text and parsed as LevelJson, and the fields are passed into a new LevelModel
 * with the row arrays deep-copied.
 */
package com.core.utils.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.core.utils.EncryptedFileHandle;
import com.game.gamelogic.model.LevelJson;
import com.game.gamelogic.model.LevelModel;

import java.io.StringReader;

public class LevelModelLoader extends JsonAssetLoader<LevelModel> {

    public static final int[] ROW_ORDER =  new int [] { 0, 0, 0, 0, 0 };

    public LevelModelLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Deep copy in which each row gets its own new array, so later changes to the result never
     * touch the parsed rows. An empty input gives an empty Array, and a null row throws.
     */
    public static Array<int[]> copyRows(int[][] rows) {
        Array<int[]> dst = new Array<>();
        for (int[] row : rows) {
            int[] dst_row = new int[row.length];
            System.arraycopy(row, 0, dst_row, 0, row.length);
            dst.add(dst_row);
        }
        return dst;
    }

    @Override
    public LevelModel parse(String fileName, FileHandle file, Json json) {

        EncryptedFileHandle handle = new EncryptedFileHandle(file, ROW_ORDER);

        byte[] dataAll = handle.readBytes();
        // Decoded with the platform default charset.
        String readAll = new String(dataAll);

        LevelJson levelJson = json.fromJson(LevelJson.class, new StringReader(readAll));

        return new LevelModel(copyRows(levelJson.rows), levelJson.speed, levelJson.move, levelJson.mission, levelJson.free_line, levelJson.spinner, levelJson.type);
    }


}
