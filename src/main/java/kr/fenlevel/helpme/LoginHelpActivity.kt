/*
 * Shows a login help screen with a vertical list of three fixed options. Each option has a type
 * code, and tapping it opens the email recovery screen, opens the password recovery screen, or
 * closes this screen. onCreate must run initHelp before loadData, because loadData uses
 * helpAdapter, which initHelp creates.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import kr.fenlevel.helpme.adapter.TitleAdapter
import kr.fenlevel.helpme.api._model.TitleData
import kr.fenlevel.helpme.databinding.ActivityLoginHelpBinding

class LoginHelpActivity : BaseActivity() {
    lateinit var binding: ActivityLoginHelpBinding

    /**
     * This is the same list instance given to TitleAdapter, so filling it and then calling
     * notifyDataSetChanged is how rows reach the screen.
     */
    private lateinit var helpItems: ArrayList<TitleData>
    private lateinit var helpAdapter: TitleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityLoginHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        initHelp()
        loadData()
    }

    private fun initHelp() {
        helpItems = ArrayList()
        helpAdapter = TitleAdapter(this, helpItems)

        // Chooses the action by the row's type code; any code other than "01", "02" or "03" does
        // nothing.
        helpAdapter.setOnItemClickListener { adapter, _, pos ->
            val item = adapter.getItemAtPosition(pos)

            if (item.type == "01") {
                val intent = Intent(this, FindEmailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            } else if (item.type == "02") {
                val intent = Intent(this, FindPasswordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            } else if (item.type == "03") {
                // "03" only closes this screen, returning to whatever launched it.
                finish()
            }
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listHelps.layoutManager = layoutManager
        binding.listHelps.adapter = helpAdapter
    }

    fun loadData() {
        // Clearing first keeps repeated calls from adding the three rows twice.
        helpItems.clear()

        helpItems.add(TitleData("01", "가입한 <font color=#7E57C2>이메일</font>이 기억나지 않습니다."))
        helpItems.add(TitleData("02", "가입한 <font color=#7E57C2>비밀번호</font>가 기억나지 않습니다."))
        helpItems.add(TitleData("03", "가입한 적이 없습니다."))

        helpAdapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
