/*
 * Shows group members grouped by role: the outer list has one row per key in myKey, each with a
 * heading and a grid of that key's members. The grid adapter is a non-static inner class that
 * reads the outer map by its key, so both adapters share mData. Under the key "圈主" the grid has
 * one column and each cell shows role badges driven by codes in the member's user type string.
 * Cells for other keys show only a name and an avatar.
 */
package com.eltetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.GroupMembers;
import com.eltetec.ui.view.MyGridView;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.ImageCallback;
import com.eltetec.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {
    /**
     * Maps each role heading to its members; every key in myKey must be present here.
     */
    private HashMap<String, ArrayList<GroupMembers>> mData;
    private LayoutInflater mInflater;
    private List<String> myKey;
    public int pos = -1;
    private Context mContext;
    private View.OnClickListener avatarListener;

    public GroupMembersAdapter(Context ctx, HashMap<String, ArrayList<GroupMembers>> _data, ArrayList<String> _keyData,
                               View.OnClickListener _avatarListener) {
        mInflater = LayoutInflater.from(ctx);
        mData = _data;
        myKey = _keyData;
        mContext = ctx;
        avatarListener = _avatarListener;
    }

    @Override
    public int getCount() {
        // The count is the map size, but rows are looked up through myKey by position, so both
        // must hold the same keys; a shorter myKey makes myKey.get throw.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(myKey.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each outer row is inflated anew and gets its own grid adapter below.
        convertView = mInflater.inflate(R.layout.item_view_group_members, null);
        ViewHolder1 viewHolder = new ViewHolder1();
        initHolder(viewHolder, convertView);
        convertView.setTag(viewHolder);
        setHolder(viewHolder, position);

        return convertView;
    }

    // holder init
    private void initHolder(ViewHolder1 viewHolder, View convertView) {
        viewHolder.group_member_type = (TextView) convertView.findViewById(R.id.group_member_type);
        viewHolder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_members);
    }

    // holder data init
    private void setHolder(ViewHolder1 viewHolder, int pos) {
        String stringKey = myKey.get(pos);
        // setStringKey must run before setAdapter, because getCount reads mData.get(stringKey),
        // and a null key would make it fail.
        MyGridViewAdapter gridviewAdapter = new MyGridViewAdapter(mContext);
        gridviewAdapter.setStringKey(stringKey);
        viewHolder.group_member_type.setText(stringKey);

        // Only "圈主" forces a single column; other keys keep the layout's column setting.
        if (stringKey.equals("圈主")) {
            viewHolder.mGridView.setNumColumns(1);
        }
        viewHolder.mGridView.setAdapter(gridviewAdapter);
    }

    class ViewHolder1 {
        TextView group_member_type;
        MyGridView mGridView;
    }

    //创建MyGridViewAdapter适配器
    class MyGridViewAdapter extends BaseAdapter {
        /**
         * Non-static, so getCount and getView read the outer mData and avatarListener directly.
         */
        LayoutInflater inflater;
        private String stringKey;
        Context context;

        public void setStringKey(String _stringKey) {
            stringKey = _stringKey;
        }

        public MyGridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.get(stringKey).size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(stringKey).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Unlike the outer adapters, this grid reuses recycled cells; all cells of one grid
            // share a key, so they always take the same branch below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_members_gridview, null);
            }

                ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);

                // The "圈主" branch uses the username1 view plus two badge views; the other branch
                // uses the plain username view.
                if (stringKey.equals("圈主")) {
                    TextView username = (TextView) convertView.findViewById(R.id.username1);
                    username.setVisibility(View.VISIBLE);
                    username.setText(mData.get(stringKey).get(position).getNickName());
                    TextView tvRole = (TextView) convertView.findViewById(R.id.role);
                    TextView tvRoleDaren = (TextView) convertView.findViewById(R.id.role_daren);
                    Log.v("tag", "");
                    /**
                     云买家,可不显示右侧任何标识
                     */
                    if (mData.get(stringKey).get(position).getUserTypeArr() != null &&
                            mData.get(stringKey).get(position).getUserTypeArr().indexOf("10") != -1) {
                        // indexOf is a substring test on the user type string, so any string
                        // containing "10" hides both badges here, though the checks below can show
                        // them again.
                        tvRole.setVisibility(View.GONE);
                        tvRoleDaren.setVisibility(View.GONE);
                    }
                    /**
                     实名认证用户,显示实名认证标识;如果为专家,显示专家标识即可,专家也包括实名认证
                     */
                    if (mData.get(stringKey).get(position).getUserTypeArr() != null &&
                            (mData.get(stringKey).get(position).getUserTypeArr().indexOf("15") != -1 || mData
                                    .get(stringKey).get(position).getUserTypeArr().indexOf("30") != -1)) {
                        // If the string holds both "15" and "30", the second setBackgroundResource
                        // wins, so "15,30" shows icon_expert.
                        if (mData.get(stringKey).get(position).getUserTypeArr().indexOf("15") != -1) {
                            tvRole.setVisibility(View.VISIBLE);
                            tvRole.setBackgroundResource(R.drawable.icon_self_renzheng);
                        }
                        if (mData.get(stringKey).get(position).getUserTypeArr().indexOf("30") != -1) {
                            tvRole.setVisibility(View.VISIBLE);
                            tvRole.setBackgroundResource(R.drawable.icon_expert);
                        }
                    } else {
                        // With no "15" or "30", the role badge is hidden even when the "10" check
                        // did not run.
                        tvRole.setVisibility(View.GONE);
                    }
                    /**
                     达人
                     */
                    if (mData.get(stringKey).get(position).getUserTypeArr() != null &&
                            mData.get(stringKey).get(position).getUserTypeArr().indexOf("20") != -1) {
                        // The "20" badge is shown or hidden on its own, regardless of the role
                        // badge above.
                        tvRoleDaren.setVisibility(View.VISIBLE);
                        tvRoleDaren.setBackgroundResource(R.drawable.icon_daren);
                    } else {
                        tvRoleDaren.setVisibility(View.GONE);
                    }
                } else {
                    // Non-"圈主" cells show only the nickname, with no badges.
                    TextView username = (TextView) convertView.findViewById(R.id.username);
                    username.setVisibility(View.VISIBLE);

                    username.setText(mData.get(stringKey).get(position).getNickName());
                }

                // avatarListener is shared with the outer adapter; here the avatar's tag is the
                // user ID, not a position.
                avatar.setOnClickListener(avatarListener);
                String avatarUrl = Common.getImageUrl(1, "70x70",
                        mData.get(stringKey).get(position).getUserID() + "");

                // The cache is checked by image URL alone, while the async load is keyed by URL
                // plus avatarUrl ID.
                String imageKey = avatarUrl + mData.get(stringKey).get(position).getUserID();
                avatar.setTag(mData.get(stringKey).get(position).getUserID());
                Bitmap bitmap = (Bitmap) AsyncImageBufferLoader.getInstance()
                        .getBitmapFromCache(avatarUrl);

                // A cached bitmap is rounded with radius 5, while a bitmap from the async load is
                // drawn unrounded.
                if (bitmap != null) {
                    avatar.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
                    avatar.setTag(mData.get(stringKey).get(position).getUserID());
                } else {
                    AsyncImageBufferLoader.getInstance()
                            .loadDrawable(imageKey, avatarUrl, new ImageCallback() {

                                @Override
                                public void imageLoaded(String tag, Bitmap loadedBitmap,
                                                        String imageUrl) {
                                }

                                @Override
                                public void imageLoaded(ImageView imageView, Bitmap loadedBitmap,
                                                        String imageUrl) {
                                    // The callback draws only when the loader supplies a non-null
                                    // ImageView.
                                    if (imageView != null)
                                        imageView.setImageBitmap(loadedBitmap);
                                }
                            });
                }
            return convertView;
        }

    }

}
