package com.prirara.java.elemnts;

import android.util.SparseArray;

public class DotNetSystemEnums
{
    public static enum UriPartial {
        //
        // Summary:
        //     The scheme segment of the System.Uri.OriginalString property. This is the
        //     leading portion of the string up to and including separator ":".
        Scheme(0),
        // Summary:
        //     The scheme and authority segments of the System.Uri.OriginalString property,
        //     that is, all characters up to the first path character (/) of the hierarchy
        //     portion of the original URI string.
        Authority(1),
        //
        // Summary:
        //     The scheme, authority, and path segments of the URI. This excludes the query
        //     and fragment segments of System.Uri.OriginalString.
        Path(2),
        //
        // Summary:
        //     The scheme, authority, path, and query segments of the original URI string.
        //     This includes all segments except for the fragment segment of System.Uri.OriginalString.
        Query(3);
        
        
        private int intValue;
        private static SparseArray<UriPartial> mappings;
        private static SparseArray<UriPartial> getMappings() {
            if (mappings == null) {
                synchronized (UriPartial.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<UriPartial>();
                    }
                }
            }
            return mappings;
        }

        private UriPartial(int value) {
            intValue = value;
            UriPartial.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static UriPartial forValue(int value) {
            return getMappings().get(value);
        }
    }
}
