package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One label of the two-level label library: a first-level label carries its second-level labels
 * in childLabelLibList. check, position and iconResId are local display state (the picked mark,
 * the row background 1 top / 2 middle / 3 bottom, and the row icon) and are not sent by the
 * server. Parcelable for the "labels" result list, Serializable for the "label" extra.
 */
public class LabelLibItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String labelID;//标签ID
	private String labelName;//标签名
	private ArrayList<LabelLibItem> childLabelLibList;//二级标签
	private boolean check = false;//是否选中
	private int position;//行位置：1首行 2中间 3末行
	private int iconResId;//行图标

	public LabelLibItem() {
	}

	public String getLabelID() {
		return labelID;
	}

	public void setLabelID(String labelID) {
		this.labelID = labelID;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public ArrayList<LabelLibItem> getChildLabelLibList() {
		return childLabelLibList;
	}

	public void setChildLabelLibList(ArrayList<LabelLibItem> childLabelLibList) {
		this.childLabelLibList = childLabelLibList;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getPosition() {
		return position;
	}

	public int getIconResId() {
		return iconResId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(labelID);
		dest.writeString(labelName);
		// A missing child list is written as -1 so it comes back as null, not as an empty list.
		if (childLabelLibList == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(childLabelLibList.size());
			for (LabelLibItem child : childLabelLibList) {
				child.writeToParcel(dest, flags);
			}
		}
		dest.writeInt(check ? 1 : 0);
		dest.writeInt(position);
		dest.writeInt(iconResId);
	}

	private LabelLibItem(Parcel in) {
		labelID = in.readString();
		labelName = in.readString();
		int size = in.readInt();
		if (size >= 0) {
			childLabelLibList = new ArrayList<LabelLibItem>(size);
			for (int i = 0; i < size; i++) {
				childLabelLibList.add(new LabelLibItem(in));
			}
		}
		check = in.readInt() == 1;
		position = in.readInt();
		iconResId = in.readInt();
	}

	public static final Parcelable.Creator<LabelLibItem> CREATOR = new Parcelable.Creator<LabelLibItem>() {
		@Override
		public LabelLibItem createFromParcel(Parcel in) {
			return new LabelLibItem(in);
		}

		@Override
		public LabelLibItem[] newArray(int size) {
			return new LabelLibItem[size];
		}
	};
}
