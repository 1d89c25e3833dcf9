/*
 * Submits the account cancellation once the user confirms on this page. It sends the reason type
 * and description, received as navigation arguments, along with the user's token. The server's
 * answer then decides the outcome: a toast for a rejected request, the success page, or the fail
 * page with the failure type.
 */
package com.caltevel.ouba.module.settings

import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 注销说明：确认后提交注销，成功或失败分别进入对应页面
 */
class CancelAccountDescFragment : BaseFragment() {
    private val args: CancelAccountDescFragmentArgs by navArgs()

    override fun layoutContentId() = R.layout.fragment_cancel_desc

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn).setOnClickListener {
            showLoading()
            // If anything in the block throws, including the !! on a null token, failed() hides
            // the loading dialog and toasts the exception message.
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.cancelAccountAsync(
                    jsonBody(mapOf("destroyType" to args.destroyType, "destroyTypeDesc" to args.destroyTypeDesc)),
                    OuBaApplication.instance.tokenInfo.jwtToken!!
                ).await()
                dismissLoading()
                val data = result.data
                // Order matters: the first branch also rules out a null data, so the later
                // branches can read it safely. A failure result passes its failedType, or an empty
                // string when absent.
                when {
                    !result.success || data == null -> ToastUtils.show(result.message)
                    data.isSuccess -> findNavController().navigate(
                        CancelAccountDescFragmentDirections.actionCancelAccountDescFragmentToCancelAccountSuccessFragment()
                    )
                    else -> findNavController().navigate(
                        CancelAccountDescFragmentDirections.actionCancelAccountDescFragmentToCancelAccountFailFragment(data.failedType ?: "")
                    )
                }
            }
        }
    }

    override fun initData() {
    }
}
