package dialogs

import android.content.Context

import app.shippers.listeners.MultiActionClickListener

import databinding.DialogUpdateBinding

import ir.selvotix.shippers.R

/**
 * Asks for the update that the server requires; the caller sets the update button, the support
 * button opens the dialer.
 */
class UpdateDialog(context: Context, mode: Int) : DialogBase(context) {
    val binding: DialogUpdateBinding = DialogUpdateBinding.inflate(layoutInflater)

    init {
        setTitle(R.string.updateTitle)
        setContentView(binding.root)
        binding.supportButton.setOnClickListener(MultiActionClickListener(context, 2))
    }
}
