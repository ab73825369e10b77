package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：当前用户所在的群组，点击进入群聊
 */
public class GroupActivity extends NiuBaseActivity {

	private ListView groupListView;
	private GroupAdapter groupAdapter;
	private List<EMGroup> grouplist = new ArrayList<EMGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		((TextView) findViewById(R.id.activity_title)).setText("群聊");
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		groupListView = (ListView) findViewById(R.id.group_list);
		groupListView.setEmptyView(findViewById(R.id.group_list_empty));
		groupAdapter = new GroupAdapter(this, 1, grouplist, false);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groupAdapter.getItem(position).getGroupId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页重新读取群组（可能刚创建了群聊）
		grouplist.clear();
		grouplist.addAll(EMClient.getInstance().groupManager().getAllGroups());
		groupAdapter.notifyDataSetChanged();
	}
}
