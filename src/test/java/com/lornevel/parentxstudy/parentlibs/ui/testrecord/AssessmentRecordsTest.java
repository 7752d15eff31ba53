/*
 * Robolectric tests of the ability-test record screens, run under the account each test signs in
 * with via login. The first test follows the full path: the subject list fills, a subject click
 * opens AbilityRecordDetailActivity, whose rows are checked, and a row click starts
 * TestResultActivity with that record's extras. The second test checks the empty message for an
 * account without records.
 */
package com.lornevel.parentxstudy.parentlibs.ui.testrecord;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.examination.TestResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AssessmentRecordsTest extends AppTestBase {

    @Test
    public void recordsBySubjectThenTheSubjectsRecordsEachOpeningItsResult() {
        login("100001");
        AbilityTestRecordActivity subjects = Robolectric.buildActivity(AbilityTestRecordActivity.class).setup().get();
        ListView list = subjects.findViewById(R.id.list_test_record);
        // The count is asserted only after waitFor sees at least one row, so it never reads an
        // adapter that has not loaded yet.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("数学", text(list.getAdapter().getView(0, null, list), R.id.tv_item_record_name));
        // A null view with position 0 clicks the single subject, 数学; next then takes the activity
        // this click started.
        list.performItemClick(null, 0, 0);

        AbilityRecordDetailActivity records = next(subjects, AbilityRecordDetailActivity.class);
        assertEquals("数学能力测评记录", records.titleView.getText().toString());
        ListView rows = records.findViewById(R.id.list_record_detail);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("四年级数学", text(first, R.id.tv_record_detail_title));
        assertEquals("测评时间：2026-01-05 10:00", text(first, R.id.tv_record_detail_time));
        // Position 1 is the second of the two rows, so the started intent must carry its id, ar2,
        // and type 2; Robolectric records the intent through shadowOf instead of running the
        // result screen.
        rows.performItemClick(null, 1, 0);

        Intent result = shadowOf(records).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("ar2", result.getStringExtra("assessmentRecordId"));
        assertEquals(2, result.getIntExtra("type", 0));
    }

    @Test
    public void aChildWithoutRecordsSeesTheEmptyMessage() {
        login("100002");
        AbilityTestRecordActivity subjects = Robolectric.buildActivity(AbilityTestRecordActivity.class).setup().get();
        // The test has no assert; its only check is this waitFor condition, the message view
        // becoming VISIBLE.
        waitFor(() -> subjects.findViewById(R.id.tv_ability_test_msg).getVisibility() == View.VISIBLE);
    }
}
