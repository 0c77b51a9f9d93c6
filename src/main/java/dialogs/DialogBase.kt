package dialogs

import android.app.Dialog
import android.content.Context
import android.view.View

import ir.selvotix.shippers.R

/**
 * Base of the app's dialogs: they close only through their buttons. On its own it is the network
 * error modal.
 */
open class DialogBase(context: Context) : Dialog(context, android.R.style.Theme_Material_Light_Dialog) {
    init {
        setCancelable(false)
    }

    /** Makes this the network error modal, with [retry] and [exit] on its two buttons. */
    fun asNetworkModal(retry: View.OnClickListener, exit: View.OnClickListener): DialogBase {
        setTitle(R.string.networkErrorTitle)
        setContentView(R.layout.dialog_network)
        findViewById<View>(R.id.retryButton)!!.setOnClickListener(retry)
        findViewById<View>(R.id.exitButton)!!.setOnClickListener(exit)
        return this
    }
}
