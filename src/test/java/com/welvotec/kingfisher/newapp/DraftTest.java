package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.draft.DraftListActivity;
import com.welvotec.kingfisher.newapp.draft.FragmentApply;
import com.welvotec.kingfisher.newapp.draft.FragmentClient;
import com.welvotec.kingfisher.newapp.draft.FragmentWorkLog;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.WorkLogVo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** G5: the drafts that failed sends left, in the three tabs of the drafts screen; a tap reopens the editor; clear. */
public class DraftTest extends ScreenTestBase {

	/** The list of the drafts screen's page that the fragment shows (the pager's, not the tab host's). */
	private static ListView page(DraftListActivity d, Class<? extends Fragment> tab) {
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f) && f.getView() != null && f.getView().getParent() == pager) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.ptr_my_work_log_list)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + tab.getSimpleName());
	}

	@Test
	public void theTabsListTheDraftsATapReopensTheEditorAndClearEmptiesThem() {
		logInAs(seedCompany()[1]);
		DraftBusiness drafts = new DraftBusiness(app);
		WorkLogVo log = new WorkLogVo();
		log.setTitle("Visit report");
		log.setCreatedDate("2024-05-06 10:00:00");
		MarkBodyVo body = new MarkBodyVo();
		body.setFiles(new ArrayList<FilePathVo>());
		log.setBody(body);
		drafts.addWorklog(log);
		ApplyInfoVo apply = new ApplyInfoVo();
		apply.setTitle("Leave on Friday");
		apply.setContent("Leave on Friday");
		apply.setCreateDate("2024-05-07 09:00:00");
		drafts.addApply(apply);
		ClientVo client = new ClientVo();
		client.setCompanyName("Cedar Works");
		client.setTelephone("13800000003");
		client.setCompanyAddr("100 Nanjing Road");
		client.setLatitude(31.2304);
		client.setLongitude(121.4737);
		drafts.addClient(client);

		DraftListActivity d = fromApps("Drafts");
		waitFor("the drafts", () -> rows(page(d, FragmentClient.class)).size() == 1);
		assertEquals(Arrays.asList("Visit report 2024-05-06 10:00:00"), rows(page(d, FragmentWorkLog.class)));
		assertEquals(Arrays.asList("Leave on Friday 2024-05-07 09:00:00"), rows(page(d, FragmentApply.class)));
		assertEquals(Arrays.asList("Cedar Works 13800000003"), rows(page(d, FragmentClient.class)));

		page(d, FragmentWorkLog.class).performItemClick(null, 1, 0);
		assertEquals("Visit report", nextStarted().getStringExtra("worklog_title"));
		page(d, FragmentApply.class).performItemClick(null, 1, 0);
		assertEquals("Leave on Friday", nextStarted().getStringExtra("apply_content"));
		page(d, FragmentClient.class).performItemClick(null, 1, 0);
		Intent reopened = nextStarted();
		ClientAddActivity add = open(reopened);
		assertEquals("Cedar Works 13800000003 100 Nanjing Road", String.join(" ", text(add, R.id.et_name),
				text(add, R.id.et_number), text(add, R.id.et_address)));
		assertTrue(text(add, R.id.et_client_lat).startsWith("31.23"));

		press(d.getWindow().getDecorView(), "Clear");
		answer(true);
		assertTrue(drafts.getWorklog().isEmpty() && drafts.getApply().isEmpty() && drafts.getClient().isEmpty());
		DraftListActivity again = fromApps("Drafts");
		waitFor("the drafts", () -> page(again, FragmentClient.class) != null);
		assertEquals(Collections.emptyList(), rows(page(again, FragmentClient.class)));
	}
}
