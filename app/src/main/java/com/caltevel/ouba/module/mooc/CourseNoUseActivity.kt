/*
 * Opened when a course from the history cannot be loaded. Its btn button opens the course list.
 */
package com.caltevel.ouba.module.mooc

import android.content.Intent
import android.view.View
import android.widget.Button
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity

class CourseNoUseActivity :BaseActivity(){
    override fun initView() {
        titleBar.title="课程失效"
        // Each tap starts a new list screen, and this screen stays beneath it.
        findViewById<Button>(R.id.btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                startActivity(Intent(this@CourseNoUseActivity,CoursesListActivity::class.java))
            }
        })
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_course_no_use
    }
}
