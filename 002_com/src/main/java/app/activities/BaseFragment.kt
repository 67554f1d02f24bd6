package app.activities

import android.content.Intent
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import app.attrs.AppState
import app.expense.db.DbWorker
import app.expense.db.PageFlowScope
import com.oracle.expenses.App
import androidx.databinding.ViewDataBinding
import com.oracle.expenses.ExpenseProfile
import com.oracle.expenses.ExpenseRepository
import com.oracle.expenses.LoginViewController

/**
 * Holds a view binding of type T. It is only valid between setting it and onDestroyView; reading
 * it outside that span throws NullPointerException.
 */
abstract class BaseFragment<T : ViewDataBinding> : Fragment() {

    private var _binding: T? = null

    protected var binding: T
        get() = _binding!!
        set(value) {
            _binding = value
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
    }

    protected fun logout() {
        // clear local session state
        AppState.getInstance().authToken = null
        AppState.getInstance().loggedInUserName = null
        AppState.getInstance().setLogoutRequested(true)
        AppState.getInstance().password = null

        // clear the stored password from profileAttributes
        val array = ExpenseRepository.getInstance().profileAttributes
        if (null != array && array.isNotEmpty()) {
            val profile = array[0] as ExpenseProfile

            profile.setPassword("EXMNULL")
            ExpenseRepository.getInstance().profileAttributes[0] = profile
        }

        // empty cookies
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        // reset timeout
        App.setTimeoutMillis(-1)

        PageFlowScope.putString("#{pageFlowScope.cookieString}", "")
        PageFlowScope.putString("#{applicationScope.presentAuthenticationChallenge}", "Y")

        // empty password stored in db
        DbWorker.executeCommand("update settings set password = null")

        // fixed value for the last timeout check
        PageFlowScope.putLong("#{applicationScope.lastTimeoutCheck}", 3333333333333L)

        // login page
        val intent = Intent(requireContext(), LoginViewController::class.java)
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing login screen and
        // reuses that screen instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)

        requireActivity().finish()
    }
}
