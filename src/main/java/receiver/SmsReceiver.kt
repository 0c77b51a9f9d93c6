package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Takes the SMS Retriever's broadcast: hands the one-time code in the message to the listener, or
 * tells it of a timeout when there is none; either way the retriever's one wait is over.
 */
class SmsReceiver(val context: Context) : BroadcastReceiver() {
    var listener: SmsListener? = null

    interface SmsListener {
        fun onSmsCodeReceived(code: String?)
        fun onSmsTimeout()
        fun stopSmsListener(activity: String?)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
        val code = message?.let { CODE.find(it)?.value }
        if (code != null) listener?.onSmsCodeReceived(code) else listener?.onSmsTimeout()
        listener?.stopSmsListener(this.context.javaClass.name)
    }

    companion object {
        private val CODE = Regex("""\b\d{4,6}\b""")
    }
}
