// Stand-in for ExoPlayer 2's ID3 text information frame.
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public class TextInformationFrame implements Metadata.Entry {
    public String id;
    public String value;
}
