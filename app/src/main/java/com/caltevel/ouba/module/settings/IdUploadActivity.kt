/*
 * Lets the user pick the front and back photos of an ID card from the gallery, previews each one,
 * and hands both paths to the presenter for OCR once both are chosen. The two OCR results can
 * arrive in either order. The first result creates an IdCardInfo and sets its done flag. The
 * second fills in the remaining fields and opens IdConfirmActivity with the card and the launch
 * intent's isEdit and id extras.
 */
package com.caltevel.ouba.module.settings

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.IDBackBean
import com.caltevel.ouba.data.IDFaceBean
import com.caltevel.ouba.data.IdCardInfo
import com.yanzhenjie.album.Album
import kotlinx.android.synthetic.main.activity_id_upload.*
import java.io.Serializable

class IdUploadActivity : MVPActivity<IdUploadContract.Presenter>(), IdUploadContract.View {
    /**
     * Built by whichever OCR result arrives first, then completed by the other, and passed on as a
     * Serializable extra.
     */
    private lateinit var idCardInfo: IdCardInfo
    /**
     * These paths stay uninitialized until a photo is picked, and isInitialized checks on both
     * gate the upload button and the upload itself.
     */
    private lateinit var id_back_path : String
    private lateinit var id_face_path : String
    /**
     * Each flag is set only by the first result to arrive, and the opposite callback reads it to
     * tell that the card is now complete.
     */
    private var faceDone = false
    private var backDone = false

    override fun createPresenter(): IdUploadContract.Presenter = IdUploadPresenter(this)

    override fun initView() {
        titleBar.setTitle("实名认证")
        iv_id_face.setOnClickListener {
            Album.image(this@IdUploadActivity)
                .singleChoice()
                .columnCount(4)
                .onResult{
                    it ->
                    id_face_path = it[0].path.toString()
                    Glide.with(this@IdUploadActivity).load(id_face_path).into(iv_id_face)
                    ic_face.visibility = View.GONE
                    // The button enables only once both photos are picked; picking a side again
                    // just replaces that path.
                    btn_upload.isEnabled = ::id_face_path.isInitialized && ::id_back_path.isInitialized
                }.start()
        }

        iv_id_back.setOnClickListener {
            Album.image(this@IdUploadActivity)
                .singleChoice()
                .columnCount(4)
                .onResult{
                        it ->
                    id_back_path = it[0].path.toString()
                    Glide.with(this@IdUploadActivity).load(id_back_path).into(iv_id_back)
                    ic_back.visibility = View.GONE
                    btn_upload.isEnabled = ::id_face_path.isInitialized && ::id_back_path.isInitialized
                }.start()
        }

        btn_upload.setOnClickListener {
            if(::id_face_path.isInitialized && ::id_back_path.isInitialized){
                // The face image goes up with type "1" and the back with "2". Both requests are
                // sent together, so their results may return in either order.
                getMPresenter().upLoad(id_face_path,"1")
                getMPresenter().upLoad(id_back_path,"2")
            }
        }
    }

    override fun oCRFaceSuccess(idFaceBean: IDFaceBean) {
        // A stored back result means the back result came first; this result completes the card,
        // so move on.
        if (::idCardInfo.isInitialized && backDone){
            // Fills the face fields into the card the back result created.
            idCardInfo.address = idFaceBean.address
            idCardInfo.birth = idFaceBean.birth
            idCardInfo.name =  idFaceBean.name
            idCardInfo.sex = idFaceBean.sex
            idCardInfo.nationality = idFaceBean.nationality
            idCardInfo.num = idFaceBean.num
            idCardInfo.faceFileId = idFaceBean.faceFileId
            this.finish()
            startActivity(Intent(this, IdConfirmActivity::class.java).putExtra("idCardInfo", idCardInfo as Serializable)
                .putExtra("isEdit", intent.getBooleanExtra("isEdit",false)).putExtra("id", intent.getStringExtra("id")))
        }else{
            // This is the first result, so a fresh card holds the face data until the back result
            // completes it.
            faceDone = true
            idCardInfo = IdCardInfo()
            idCardInfo.address = idFaceBean.address
            idCardInfo.birth = idFaceBean.birth
            idCardInfo.sex = idFaceBean.sex
            idCardInfo.name =  idFaceBean.name
            idCardInfo.nationality = idFaceBean.nationality
            idCardInfo.num = idFaceBean.num
            idCardInfo.faceFileId = idFaceBean.faceFileId
        }
    }

    override fun oCRBackSuccess(idBackBean: IDBackBean) {
        // This mirrors the face callback: if the face result is already stored, adding the back
        // fields completes the card.
        if (::idCardInfo.isInitialized && faceDone){
            idCardInfo.issue = idBackBean.issue
            idCardInfo.startDate = idBackBean.start_date
            idCardInfo.endDate = idBackBean.end_date
            idCardInfo.backFileId = idBackBean.backFileId
            startActivity(Intent(this, IdConfirmActivity::class.java).putExtra("idCardInfo", idCardInfo as Serializable)
                .putExtra("isEdit", intent.getBooleanExtra("isEdit",false)).putExtra("id", intent.getStringExtra("id")))
            this@IdUploadActivity.finish()
        }else{
            // This is the first result, so a fresh card holds the back data until the face result
            // arrives.
            backDone = true
            idCardInfo = IdCardInfo()
            idCardInfo.issue = idBackBean.issue
            idCardInfo.startDate = idBackBean.start_date
            idCardInfo.endDate = idBackBean.end_date
            idCardInfo.backFileId = idBackBean.backFileId
        }
    }

    override fun layoutContentId(): Int = R.layout.activity_id_upload
}
