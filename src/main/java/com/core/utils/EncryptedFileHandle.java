/*
 * Wraps a FileHandle so readBytes can rebuild content whose blocks were stored out of order. A
 * file that starts with the four-byte marker .tex is split into order.length equal blocks plus a
 * tail, and each block read in turn goes to the slot that order gives. Other files, and any
 * failure, fall back to the source's plain bytes.
 */
package com.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

public class EncryptedFileHandle extends FileHandle {
    FileHandle source;
    int[] order;

    public EncryptedFileHandle(FileHandle source, int[] order) {
        this.source = source;
        this.order = order;
    }

    private byte[] decrypt(InputStream in, int[] order) throws Exception {
        // available() is taken after the marker has been read, so the marker is left out. For
        // example, 10 bytes with 3 slots gives blocks of 3 and a 1-byte tail at index 9.
        int length = in.available();
        byte[] result = new byte[length];

        int blockLength = length / order.length;
        for (int i = 0; i < order.length; i++) {
            in.read(result, order[i] * blockLength, blockLength);
        }

        int tail = length % order.length;
        if (tail > 0) {
            in.read(result, blockLength * order.length, tail);
        }

        return result;
    }

    @Override
    public String name() {
        return source.name();
    }

    @Override
    public String nameWithoutExtension() {
        return source.nameWithoutExtension();
    }

    @Override
    public byte[] readBytes() {
        try (InputStream in = source.read()) {
            byte[] buffer = new byte[4];
            in.read(buffer);
            if ((new String(buffer)).equals(".tex")) {
                return decrypt(in, order);
            } else {
                // This is a fresh read of the source, so the four header bytes are included.
                return source.readBytes();
            }

        } catch (Exception error) {
            Gdx.app.error("EncryptFileHandler", "load error file " + source.name());
            error.printStackTrace();

            return source.readBytes();
        }
    }

}
