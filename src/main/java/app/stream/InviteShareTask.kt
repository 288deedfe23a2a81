package app.stream

import android.widget.Toast

/**
 * Second try of the profile's "invite" row when the stored account had no invite link yet: the
 * account is fetched again and the invite shared from it; without a link a short notice says so.
 */
suspend fun shareInviteAfterRefresh(section: ProfileSection) {
    val activity = section.activity
    val account = AccountManager.refreshAccount(activity, DomainRouter.resolveBaseUrl(activity), false)
    if (activity.isFinishing) return
    if (account == null || !AccountManager.shareInvite(activity, account)) {
        Toast.makeText(
            activity,
            AppSettings.getString("pago.sin_enlace_invitar", "Aún no hay enlace para invitar"),
            Toast.LENGTH_SHORT
        ).show()
    }
}
