/*
 * Lists phone area codes alphabetically, with a header row of common zones and a letter guide for
 * jumping, and returns the chosen code to the caller. initView wires the adapter, the scroll
 * listener and the guide, then starts a network load; on failure the bundled zone.json asset is
 * read instead. Both paths put an empty header item first and add the CN, TW, HK and MO entries to
 * PhoneAreaCodeCache, which the adapter's header row reads. After loading, buildLetterIndex maps
 * letters to list positions so the guide and the list stay in step.
 */
package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.GuideLineView
import com.telnevio.community.util.IntentKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONArray
import unnamed.PhoneAreaCodeCache
import unnamed.PhoneZoneHeaderDecoration

class PhoneZoneNumActivity : BaseTopActivity() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycle_view)!! }
    private val guideLine by lazy { findViewById<GuideLineView>(R.id.guide_line)!! }

    private val areaCodes = ArrayList<GHPhoneAreaCode>()
    private lateinit var adapter: PhoneZoneNumAdapter
    private lateinit var itemDecoration: PhoneZoneHeaderDecoration

    private var selectedZoneCode: String? = null
    // Letter index (A = 1, header = 0) to the first list position starting with that letter
    private val letterIndex = HashMap<Int, Int>()
    private var loadDisposable: Disposable? = null

    override fun onDestroy() {
        loadDisposable?.dispose()
        super.onDestroy()
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.layout_login_phone_zone
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        // The code passed in by the caller is the one shown with a check mark in the list.
        if (intent.hasExtra(IntentKey.VALUE.value)) {
            selectedZoneCode = intent.getStringExtra(IntentKey.VALUE.value)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setDarkTitle(getString(R.string.choose_phone_zone_title))

        adapter = PhoneZoneNumAdapter(R.layout.item_phone_zone_dto, areaCodes)
        adapter.setSelectedTel(selectedZoneCode)
        recyclerView.adapter = adapter

        recyclerView.layoutManager = LinearLayoutManager(applicationContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        itemDecoration = PhoneZoneHeaderDecoration(applicationContext)
        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // With upwards set, both the first and the last item of a letter section count, so
                // the guide updates when scrolling either way; the header row has no pinyin and
                // leaves the guide unchanged.
                if (adapter.isSectionStart(firstVisibleItemPosition, true)) {
                    val char = areaCodes[firstVisibleItemPosition].pinyin?.toUpperCase(Locale.getDefault())?.toCharArray()?.get(0)
                    if (char != null) {
                        // For example, pinyin starting with 'c' becomes 'C', and 'C' minus 'A'
                        // plus 1 gives 3.
                        val position = char.minus('A').plus(1)
                        guideLine.mSelectItem = position
                    }
                }
            }
        })

        guideLine.setGuideLetterChangeListener(object : GuideLineView.GuideLetterListener {
            override fun onLetterSelected(position: Int) {
                // Letters with no entries have no key, so touching them does not scroll.
                letterIndex[position]?.run {
                    recyclerView.scrollToPosition(this)
                }
            }
        })

        adapter.setOnZoneSelectListener(object : PhoneZoneNumAdapter.OnZoneSelectListener {
            override fun onZoneSelected(item: GHPhoneAreaCode) {
                val intent = Intent()
                // Only the tel value goes back to the caller, under the same key used for the
                // incoming selection.
                intent.putExtra(IntentKey.VALUE.value, item.tel)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        reloadData()
    }

    private fun reloadData() {
        areaCodes.clear()
        PhoneAreaCodeCache.phoneAreaCodes.clear()
        loadFromNetwork()
    }

    private fun getDataFromLocal() {
        // Lines are joined without separators and the whole file is parsed as one JSON array; a
        // missing key makes getString throw.
        val reader = BufferedReader(InputStreamReader(assets.open("zone.json")))
        val strBuider = StringBuilder().apply {
            reader.readLines().forEach {
                this.append(it)
            }
        }
        val jsonArray = JSONArray(strBuider.toString())
        // Empty first item is the header showing the common zones
        areaCodes.add(GHPhoneAreaCode(null, null, null, null, null, null))
        for (i in 0 until jsonArray.length()) {
            val jsonObj = jsonArray.getJSONObject(i)
            val item = GHPhoneAreaCode(
                i.toString(),
                jsonObj.getString("short"),
                jsonObj.getString("name"),
                jsonObj.getString("en"),
                jsonObj.getString("tel"),
                jsonObj.getString("pinyin"))
            areaCodes.add(item)
            if (arrayOf("CN", "TW", "HK", "MO").contains(jsonObj.getString("short"))) {
                PhoneAreaCodeCache.phoneAreaCodes.add(item)
            }
        }
        if (areaCodes.size > 1) {
            areaCodes.sortBy { it.pinyin }
        }
    }

    private fun loadFromNetwork() {
        // When service is null nothing is requested, the loading indicator is not shown and the
        // list stays empty.
        service?.run {
            showLoading()
            areaCodes.clear()
            PhoneAreaCodeCache.phoneAreaCodes.clear()
            loadDisposable = fetchPhoneAreaCodes().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                    {
                        areaCodes.add(GHPhoneAreaCode(null, null, null, null, null, null))
                        areaCodes.addAll(it)
                        it.forEach {
                            if (arrayOf("CN", "TW", "HK", "MO").contains(it.enShort)) {
                                PhoneAreaCodeCache.phoneAreaCodes.add(it)
                            }
                        }
                        if (areaCodes.size > 1) {
                            // sortBy orders null keys first, so the header item with null pinyin
                            // stays at position 0 while the zones sort by pinyin.
                            areaCodes.sortBy { it.pinyin }
                        }
                    },
                    {
                        // On error the list is rebuilt from the bundled asset, and the index and
                        // adapter are refreshed here because onComplete is not called after
                        // onError.
                        hideLoading()
                        showToastText(it.message)
                        getDataFromLocal()
                        buildLetterIndex()
                        adapter.notifyDataSetChanged()
                    },
                    {
                        hideLoading()
                        // The letter index and the adapter are refreshed only once the stream
                        // completes.
                        buildLetterIndex()
                        adapter.notifyDataSetChanged()
                    }
            )
        }
    }

    private fun buildLetterIndex() {
        letterIndex.clear()
        // Guide entry 0 is the header and always points to the top row.
        letterIndex[0] = 0
        var firstLetter = '#'
        for (i in 1 until areaCodes.size) {
            val char = areaCodes[i].pinyin?.toUpperCase(Locale.getDefault())?.toCharArray()?.get(0)
            // A position is recorded each time the first letter changes, so in a pinyin-sorted
            // list every letter maps to its first row; for example, rows 1 to 3 starting a, a, b
            // give A (1) at row 1 and B (2) at row 3.
            if (char != null && char != firstLetter) {
                firstLetter = char
                letterIndex[char.minus('A').plus(1)] = i
            }
        }
    }
}
