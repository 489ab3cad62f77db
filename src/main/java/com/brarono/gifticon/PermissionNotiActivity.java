/*
 * Shows a screen listing three permissions, each as a row with an icon, a title and a description,
 * plus a confirm button that closes the screen. onCreate inflates the layout, then initListView
 * fills the adapter with three fixed entries before attaching it to the ListView, and
 * initConfirmButton wires the button to finish(). The adapter keeps entries as
 * PermissionListItemDto objects and binds them to rows through a view holder stored in each row's
 * tag, so recycled rows skip findViewById.
 */
package com.brarono.gifticon;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PermissionNotiActivity extends FragmentActivity {
	/**
	 * Assigned in initListView; it holds the only list of entries shown.
	 */
	PermissionListViewAdapter permissionListViewAdapter;

	/**
	 * Caches a row's three child views and is stored as the row's tag when the row is first
	 * inflated.
	 */
	private class PermissionListViewHolder{
		public ImageView permissionIconImageView;
		public TextView permissionTitleTextView;
		public TextView permissionContentsTextView;
	}

	/**
	 * One row's data, where the icon is a drawable resource id and the title and contents are
	 * shown as given.
	 */
	private class PermissionListItemDto {
		private String permissionContents;
		private int permissionIconResId;
		private String permissionTitle;

		public String getPermissionContents() {
			return permissionContents;
		}

		public void setPermissionContents(String permissionContents) {
			this.permissionContents = permissionContents;
		}

		public int getPermissionIconResId() {
			return permissionIconResId;
		}

		public void setPermissionIconResId(int permissionIconResId) {
			this.permissionIconResId = permissionIconResId;
		}

		public String getPermissionTitle() {
			return permissionTitle;
		}

		public void setPermissionTitle(String permissionTitle) {
			this.permissionTitle = permissionTitle;
		}
	}

	/**
	 * Insertion order is display order. Because addPermissionListItemDto never calls
	 * notifyDataSetChanged, entries must be added before the adapter is attached.
	 */
	private class PermissionListViewAdapter extends BaseAdapter{
		private Context mContext = null;
		private ArrayList<PermissionListItemDto> permissionList = new ArrayList<PermissionListItemDto>();

		public PermissionListViewAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return permissionList.size();
		}

		@Override
		public Object getItem(int position) {
			return permissionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they are only stable while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 PermissionListViewHolder permissionListViewHolder;
			// A null convertView means the ListView has no row to recycle, so a new row is
			// inflated and its holder built.
			if(convertView == null){
				permissionListViewHolder = new PermissionListViewHolder();
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null parent, the layout_ attributes on the item layout's root are not
				// applied against the ListView.
				convertView = inflater.inflate(R.layout.gifticon_permission_noti_item,null);
				permissionListViewHolder.permissionIconImageView = (ImageView) convertView.findViewById(R.id.permissionItemImageView);
				permissionListViewHolder.permissionTitleTextView = (TextView) convertView.findViewById(R.id.permissionItemTitleTextView);
				permissionListViewHolder.permissionContentsTextView = (TextView) convertView.findViewById(R.id.permissionItemContentTextView);
				convertView.setTag(permissionListViewHolder);
			}else{
				// Recycling relies on every convertView having been created by this method, so its
				// tag is always a PermissionListViewHolder.
				permissionListViewHolder = (PermissionListViewHolder) convertView.getTag();
			}
			PermissionListItemDto permissionListItemDto = permissionList.get(position);
			// Entries added through addPermissionListItemDto are always new objects, so the GONE
			// branch does not arise for them.
			if (permissionListItemDto != null) {
				permissionListViewHolder.permissionIconImageView.setVisibility(View.VISIBLE);
				permissionListViewHolder.permissionIconImageView.setImageResource(permissionListItemDto.getPermissionIconResId());
			} else {
				permissionListViewHolder.permissionIconImageView.setVisibility(View.GONE);
			}
			permissionListViewHolder.permissionTitleTextView.setText(permissionListItemDto.getPermissionTitle());
			permissionListViewHolder.permissionContentsTextView.setText(permissionListItemDto.getPermissionContents());

			return convertView;
		}

		/**
		 * Appends one entry, e.g. the call for "주소록" becomes position 0 and is drawn first.
		 */
		public void addPermissionListItemDto(int permissionIconResId, String permissionTitle, String permissionContents){
			PermissionListItemDto permissionListItemDto = new PermissionListItemDto();
			permissionListItemDto.setPermissionIconResId(permissionIconResId);
			permissionListItemDto.setPermissionTitle(permissionTitle);
			permissionListItemDto.setPermissionContents(permissionContents);
			permissionList.add(permissionListItemDto);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifticon_permission_noti);
		initListView();
		initConfirmButton();
	}

	private void initConfirmButton() {
		TextView confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting a result.
				finish();
			}
		});

	}

	private void initListView() {
		ListView permissionListView = findViewById(R.id.permissionListview);
		permissionListViewAdapter = new PermissionListViewAdapter(this);

		// The three entries are added before setAdapter, so the ListView shows all of them on its
		// first layout.
		permissionListViewAdapter.addPermissionListItemDto(R.drawable.permission_icon_contacts, "주소록", "연락처 정보 사용");
		permissionListViewAdapter.addPermissionListItemDto(R.drawable.permission_icon_location, "위치", "기기의 위치를 사용합니다.");
		permissionListViewAdapter.addPermissionListItemDto(R.drawable.permission_icon_phone, "통화", "휴대전화, 통화 기록 중 하나 이상을 사용합니다.\n요금이 부과될 수 있습니다.");

		permissionListView.setAdapter(permissionListViewAdapter);

	}
}
