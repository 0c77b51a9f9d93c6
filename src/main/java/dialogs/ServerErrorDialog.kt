package dialogs

import android.app.Activity

import databinding.DialogServerErrorBinding

import ir.selvotix.shippers.R

/** Tells that the server did not answer as expected; its dismiss button is hidden until shown. */
class ServerErrorDialog(activity: Activity) : DialogBase(activity) {
    val binding: DialogServerErrorBinding = DialogServerErrorBinding.inflate(layoutInflater)

    init {
        setTitle(R.string.serverErrorTitle)
        setContentView(binding.root)
    }
}
