/*
 * Shows a paged list of recommended courses, fetched with getSuggestedCourses using the launch
 * extras and the user's city code, with pull-to-refresh and load-more from the SmartRefresh
 * layout. The shared pageNo drives paging: onRefresh resets it, onLoadMore advances it, and
 * loadCourses reads it to replace or append rows. When a page comes back empty, a no-course panel
 * appears and school phone numbers are fetched for its button, which opens a SchoolPickerPopup.
 * Picking a number places a call, first asking for CALL_PHONE with request code 88 when needed;
 * onRequestPermissionsResult then dials the stored phoneNumber. Tapping a course opens
 * CourseDetailActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lornevel.library.http.ResultCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.SuggestionCourseAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.widgets.SchoolPickerPopup
import kotlinx.android.synthetic.main.activity_course_suggestion.*

/*
 * =====================================================
 * @类名称：CourseSuggestionActivity
 * @描述 ：系统推荐课程
 * =====================================================
 *
 */

class CourseSuggestionActivity : ParentActivity(), OnRefreshLoadMoreListener {

    companion object {
        /**
         * The only shown way to launch this screen. readIntentExtras reads the four string extras
         * with !!, so launching without them throws a NullPointerException in onCreate.
         */
        fun start(context: Context, courseId: String, stuCourseId: String,
                  classType: String, assessmentRecordId: String, courseType: Int) {
            var intent = Intent(context, CourseSuggestionActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("assessmentRecordId", assessmentRecordId)
            intent.putExtra("stuCourseId", stuCourseId)
            intent.putExtra("classType", classType)
            intent.putExtra("courseType", courseType)
            context.startActivity(intent)
        }
    }
    // Falls back to 0 when the courseType extra is absent.
    private var courseType = 0
    var adapter: SuggestionCourseAdapter? = null
        private set
    // One-based page index; reset to 1 on pull-to-refresh, advanced before each load-more
    // request and stepped back when that request fails.
    var pageNo: Int = 1
        private set
    // Rows requested per page. Whether more pages exist comes from the server's isHasMore, not
    // from comparing the row count with this size.
    private var pageSize = 10
    private var keyword = ""
    private var courseId = ""
    private var stuCourseId = ""
    private var classType = ""
    private var assessmentRecordId = ""
    // Kept so onRequestPermissionsResult can dial the picked number once the permission dialog
    // returns.
    var phoneNumber = ""
    // Rebuilt on every tap of the call button, so each tap gets a fresh popup with the current
    // school list.
    var schoolPopup: SchoolPickerPopup ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_suggestion)

        // Must run before loadCourses, which sends courseType, assessmentRecordId and classType.
        readIntentExtras()

        setTitleText("系统推荐课程")

        // initViews creates the adapter that setListeners attaches to through adapter?. and that
        // loadCourses' success path reaches through adapter!!. Reordering these calls would drop
        // the click listener or throw.
        initViews()
        setListeners()
        loadCourses()
    }

    private fun readIntentExtras() {
        courseId = intent.getStringExtra("courseId")!!
        stuCourseId = intent.getStringExtra("stuCourseId")!!
        classType = intent.getStringExtra("classType")!!
        assessmentRecordId = intent.getStringExtra("assessmentRecordId")!!
        courseType = intent.getIntExtra("courseType", 0)
    }

    private fun initViews() {
        adapter = SuggestionCourseAdapter(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recycler_course_suggestion.layoutManager = layoutManager
        recycler_course_suggestion.adapter = adapter

        refresh_course_suggestion.setRefreshHeader(ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind))
        refresh_course_suggestion.setRefreshFooter(ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale))
        // Only refresh is switched on here; load-more is switched on or off by each successful
        // response.
        refresh_course_suggestion.setEnableRefresh(true)
    }

    private fun setListeners() {
        refresh_course_suggestion.setOnRefreshLoadMoreListener(this)

        adapter?.setOnCourseClickListener(object : SuggestionCourseAdapter.OnCourseClickListener {
            override fun onCourseClick(bean: SuggestionCourseListBean.CourseListBean) {
               CourseDetailActivity.startCourseDetail(this@CourseSuggestionActivity, bean.courseId.toString())

            }
        })
    }

    // Dims the whole activity window: 0.6 while the school popup shows, and back to 1 on dismiss
    // and in onStop.
    private fun setWindowAlpha(alpha: Float) {
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = alpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    private fun loadCourses() {
        showLoading()
        // Sends the current pageNo, so onRefresh and onLoadMore set it before calling this.
        getApi().getSuggestedCourses(courseType, assessmentRecordId, UserInfo.getInstance().getCityCode(), classType,
                pageNo, pageSize, object : ResultCallback<SuggestionCourseListBean> {
            override fun onSuccess(data: SuggestionCourseListBean) {
                hideLoading()

                // Both spinners are finished because this callback doesn't know whether a refresh
                // or a load-more started the request.
                refresh_course_suggestion.finishRefresh()
                refresh_course_suggestion.finishLoadMore()
                // A false isHasMore turns load-more off, so the footer stops calling onLoadMore
                // after the last page.
                refresh_course_suggestion.setEnableLoadMore(data.isHasMore)
                // An empty page shows the no-course panel and returns; an empty first page also
                // clears the rows shown earlier.
                if (data.courseList == null || data.courseList!!.size == 0) {
                    if (pageNo == 1) adapter!!.setData(ArrayList<Any?>())
                    var user = UserInfo.getInstance()
                    // Builds the message from the user's city name plus fixed text.
                    tv_suggestion_message.text = user.getCityName() + "地区还未开通对应等级课程"
                    // Keeps the loading indicator up while the school phone request runs; either
                    // of its callbacks hides it.
                    showLoading()
                    rl_course_suggestion.visibility = View.VISIBLE

                    getApi().getSchoolPhone(user.getCityCode(), object : ResultCallback<SchoolPhoneBean> {
                        override fun onSuccess(data: SchoolPhoneBean?) {
                            hideLoading()

                            // The button gets its listener only after the school phone request
                            // succeeds, and the listener captures that response's data.
                            btn_course_tel.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val contentView = layoutInflater.inflate(R.layout.activity_course_suggestion, null)
                                    schoolPopup = SchoolPickerPopup(this@CourseSuggestionActivity, contentView, rl_course_suggestion, data?.schoolList)
                                    schoolPopup?.popupListener = object : SchoolPickerPopup.PopupListener {
                                        override fun onShow() {
                                            setWindowAlpha(0.6f)
                                        }

                                        override fun onDismiss() {
                                            setWindowAlpha(1f)
                                        }

                                        override fun onPhoneSelected(phone: String?) {
                                            phoneNumber = phone!!
                                            // 检查是否获得了权限（Android6.0运行时权限）
                                            var isPermission: Int = ContextCompat.checkSelfPermission(
                                                    this@CourseSuggestionActivity,
                                                    Manifest.permission.CALL_PHONE)
                                            // Without the permission, the call waits for
                                            // onRequestPermissionsResult, which matches request
                                            // code 88.
                                            if (isPermission != PackageManager.PERMISSION_GRANTED) {
                                                // 没有获得授权，申请授权
                                                ActivityCompat.requestPermissions(this@CourseSuggestionActivity,
                                                        arrayOf(Manifest.permission.CALL_PHONE), 88)

                                            } else {
                                                // 有权限，拨打电话
                                                var intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                                                startActivity(intent)
                                            }
                                        }

                                    }
                                    // The popup is built and wired either way. It is shown only
                                    // for a non-empty school list; otherwise a toast says no
                                    // school contact is available.
                                    if (data?.schoolList != null && data.schoolList.size != 0) {
                                        schoolPopup?.show()
                                    } else {
                                        ToastUtils.show("暂无校区联系方式")
                                    }
                                }
                            })
                        }

                        // On failure, btn_course_tel keeps whatever listener an earlier success
                        // set, or none.
                        override fun onFailure(error: String?) {
                            showToast(error)
                            hideLoading()
                        }
                    })

                    // Skips the list update below, since there are no rows to add.
                    return
                }

                // Page 1 replaces the list, so a pull-to-refresh drops old rows; later pages are
                // appended. Rows hide the no-course panel an earlier empty page showed.
                rl_course_suggestion.visibility = View.GONE
                if (pageNo == 1) {
                    adapter!!.setData(data.courseList)
                } else {
                    adapter!!.addItems(data.courseList)
                }

                adapter!!.notifyDataSetChanged()
            }

            // Worked case: with pages 1 and 2 shown, a load-more sets pageNo to 3. If it fails,
            // pageNo returns to 2, so the next load-more requests 3 again. A failed first page
            // leaves pageNo at 1.
            override fun onFailure(error: String) {
                hideLoading()
                // A failed load-more is asked for again by the next one.
                if (pageNo > 1) pageNo--
                refresh_course_suggestion.finishRefresh()
                refresh_course_suggestion.finishLoadMore()
                showToast(error)
            }
        })
    }

    // 加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A failed load-more steps pageNo back, so the next load-more asks for the same page.
        pageNo++
        loadCourses()
    }

    // 下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // After pages 1 to 3 have loaded, pageNo is 3. A refresh sets it to 1, so the success path
        // replaces all rows through setData.
        pageNo = 1
        loadCourses()
    }

    override fun onStop() {
        super.onStop()
        // Restores full opacity so the window isn't left dimmed if the activity stops while the
        // popup is open.
        setWindowAlpha(1f)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 88 is the request code passed to requestPermissions in onPhoneSelected.
        if (requestCode != 88) {
            return
        }

        // Only CALL_PHONE was requested, so only the first result is checked. A denial or an empty
        // result places no call.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            var intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber))
            startActivity(intent)
        }
    }

}
