/*
 * Holds one fragment's description (id, type, title, arguments, removable flag) and lets it cross
 * a Parcel. The two value constructors fill defaults: a random UUID string for a null fragmentId
 * and an empty Bundle for null arguments. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class FragmentData implements Parcelable {
    /**
     * Rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<FragmentData> CREATOR = new Creator<FragmentData>() {
        @Override
        public FragmentData createFromParcel(Parcel in) {
            return new FragmentData(in);
        }

        @Override
        public FragmentData[] newArray(int size) {
            return new FragmentData[size];
        }
    };
    public final String fragmentId;//为null时随机生成
    public final int id;//id,标识符
    public final FragmentType fragmentType;//fragment类型
    public String title;//碎片标题
    public Bundle arguments;//参数
    public final boolean removable;//是否可以移除 默认可以移除

    /**
     * @param fragmentId   为null时随机生成
     * @param fragmentType FragmentType
     * @param title        title
     * @param id           id
     */
    public FragmentData(String fragmentId, FragmentType fragmentType, String title, int id) {
        // A null fragmentId becomes a random UUID string, so each instance has a non-null id.
        this.fragmentId = fragmentId == null ? UUID.randomUUID().toString() : fragmentId;
        this.fragmentType = fragmentType;
        this.title = title;
        this.id = id;
        this.arguments = new Bundle();
        // This constructor always marks the fragment as removable.
        this.removable = true;
    }

    /**
     * @param fragmentId   为null时随机生成
     * @param fragmentType FragmentType
     * @param title        title
     * @param id           id
     * @param arguments    Bundle  可选择传null
     * @param removable    是否可以删除
     */
    public FragmentData(String fragmentId, FragmentType fragmentType, String title, int id, Bundle arguments, boolean removable) {
        this.fragmentId = fragmentId == null ? UUID.randomUUID().toString() : fragmentId;
        this.fragmentType = fragmentType;
        this.title = title;
        this.id = id;
        // Null arguments become an empty Bundle, so callers can read arguments without a null
        // check.
        this.arguments = arguments == null ? new Bundle() : arguments;
        this.removable = removable;
    }


    public FragmentData(Parcel in) {
        fragmentId = in.readString();
        // The enum is stored by name, so valueOf throws IllegalArgumentException if the name
        // matches no constant.
        fragmentType = FragmentType.valueOf(in.readString());
        title = in.readString();
        id = in.readInt();
        // This class's loader is passed so that custom values inside arguments can be unparcelled.
        arguments = in.readBundle(getClass().getClassLoader());
        removable = in.readByte() != 0;
    }


    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public int getId() {
        return id;
    }

    public FragmentType getFragmentType() {
        return fragmentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRemovable() {
        return removable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fragmentId, type name, title, id, arguments, removable byte, which is
        // exactly what the Parcel constructor reads back.
        dest.writeString(fragmentId);
        dest.writeString(fragmentType.name());
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeBundle(arguments);
        // The boolean goes out as 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (removable ? 1 : 0));
    }
}
