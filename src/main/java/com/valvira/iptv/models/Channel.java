/*
 * Holds one playlist entry as an immutable value: its display name, stream URL, category, paid
 * flag, and the optional user agent, DRM key and referer used when playing it. It is Parcelable so
 * whole channel lists can travel in an Intent extra and be rebuilt in the receiving activity,
 * which means writeToParcel and CREATOR must agree field by field.
 */
package com.valvira.iptv.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Channel does not override equals, so lists search and compare channels by identity, as the
 * indexOf in PlayerTask does.
 */
public final class Channel implements Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel writes them: name, url, category,
     * paid, userAgent, drmKey, referer. Reordering or adding a field on one side only shifts every
     * later value, and paid comes back true only for a stored 1.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in.readString(), in.readString(), in.readString(), in.readInt() == 1,
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
    private final String name;
    private final String url;
    private final String category;
    private final boolean paid;
    private final String userAgent;
    private final String drmKey;
    private final String referer;

    public Channel(String name, String url, String category, boolean paid, String userAgent, String drmKey, String referer) {
        this.name = name;
        this.url = url;
        // A null category becomes "Uncategorized", so getCategory never returns null, while the
        // other strings may stay null.
        this.category = category == null ? "Uncategorized" : category;
        this.paid = paid;
        this.userAgent = userAgent;
        this.drmKey = drmKey;
        this.referer = referer;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDrmKey() {
        return drmKey;
    }

    public String getReferer() {
        return referer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(url);
        out.writeString(category);
        // Stored as 1 or 0 to match the readInt() == 1 test in CREATOR.
        out.writeInt(paid ? 1 : 0);
        out.writeString(userAgent);
        out.writeString(drmKey);
        out.writeString(referer);
    }
}
