/*
 * Stand-in for the login SDK's picture reader: the captcha answer read as a bitmap.
 */
package com.didi.one.login.utils.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didichuxing.foundation.io.AbstractDeserializer;
import com.didichuxing.foundation.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class BitmapDeserializer extends AbstractDeserializer<BitmapDeserializer.BitmapWapper> {

    /** The picture, or null when the answer was no picture. */
    public static class BitmapWapper {
        public Bitmap bitmap;
    }

    public BitmapDeserializer() {
    }

    public BitmapDeserializer(Type type) {
        super(type);
    }

    @Override
    public BitmapWapper deserialize(InputStream in) throws IOException {
        byte[] bytes = Streams.readFully(in);
        BitmapWapper wrapper = new BitmapWapper();
        wrapper.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return wrapper;
    }
}
