/*
 * Shows one block of terms text in a scrolling TextView, built in code without a layout file.
 * newInstance puts the text into the fragment's arguments, where it survives when the framework
 * recreates the fragment.
 */
package kr.fenlevel.helpme.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

class TermsPageFragment : Fragment() {

    companion object {
        private const val ARG_TEXT = "arg_text"

        fun newInstance(text: String): TermsPageFragment {
            val fragment = TermsPageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TEXT, text)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(requireContext()).apply {
            // A missing argument gives null, which shows as an empty view.
            text = arguments?.getString(ARG_TEXT)
            // Padding is in raw pixels, while textSize is in sp.
            setPadding(32, 32, 32, 32)
            textSize = 16f
        }
        val scrollView = ScrollView(requireContext())
        scrollView.addView(textView)
        return scrollView
    }
}
