package com.talsalia.vmark.watermark;

import com.talsalia.vmark.MemberNameResolver;
import com.talsalia.vmark.imaging.SerializableImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Special version of {@link ObjectInputStream} that can read serialized
 * {@link SerializableImage} data whose serial version UID differs from the current class.
 */
class CompatibleObjectInputStream extends ObjectInputStream {

    public CompatibleObjectInputStream(InputStream stream) throws IOException{
        super(stream);
    }


    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        // Read class descriptor from input stream
        ObjectStreamClass osc = super.readClassDescriptor();

        // Try to load class; give up if no success
        Class<?> type;
        try {
            type = Class.forName(MemberNameResolver.translateTypeName(osc.getName()));
        }
        catch (ClassNotFoundException e) {
            return osc;
        }

        // Special case: class is SerializableImage
        // Solution: replace deserialized class descriptor with class descriptor from actual class
        if (type == SerializableImage.class) {
            ObjectStreamClass lookup = ObjectStreamClass.lookup(type);
            if (lookup != null) {
                long lookupVersion = lookup.getSerialVersionUID();
                long version       = osc.getSerialVersionUID();
                if (version != lookupVersion) {
                    osc = lookup;
                }
            }
        }

        return osc;
    }
}
