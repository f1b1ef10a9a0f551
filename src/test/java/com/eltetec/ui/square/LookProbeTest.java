package com.eltetec.ui.square;

import static com.eltetec.testing.Steps.*;
import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.eltetec.R;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.ui.register.ActivityRegLogin;

@RunWith(HttpcoreFirstTestRunner.class)
public class LookProbeTest {
	@Test
	public void probe() {
		int uid = StandInServer.store().addUser("13911009999", "pw", "游客看的").userID;
		StandInServer.area(SquareArea.class).addPost(uid, SquareArea.QZ, "游客能看到吗", 0, 30.2, 120.1);
		Activity login = start(ActivityRegLogin.class);
		tap(login, R.id.title_right_text);
		Activity look = next(login);
		System.out.println("LOOK " + look);
		ListView lv = (ListView) view(look, R.id.listview);
		waitFor("rows", () -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
		lv.performItemClick(null, 1, 0);
		Activity detail = next(look);
		System.out.println("DETAIL " + detail + " " + text(detail, R.id.content) + " input=" + view(detail, R.id.layout_comment_input).getVisibility());
	}
}
