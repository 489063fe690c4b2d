/*
 * Shows one zone's image, name and HTML description, picked by the "zone_id" intent extra. The
 * zone comes from ZoneViewModel as observable data. Each non-null zone then starts observing its
 * event from EventViewModel, and that event wires the plan button to open the event's plan URL
 * externally. The screen slides in from the bottom on open and slides out on finish.
 */
package com.velrolio.participants.ui.zone

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.velrolio.participants.R
import com.velrolio.participants.models.SaferEvent
import com.velrolio.participants.models.SaferZone
import databinding.ActivityZoneDetailBinding
import utils.StatusBarHelper
import utils.ZoneProvider
import app.viewmodel.EventViewModel
import app.viewmodel.ZoneViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ZoneDetailActivity : AppCompatActivity() {

    private var zones: List<SaferZone> = ArrayList()
    private lateinit var activityZoneDetailBinding: ActivityZoneDetailBinding
    private val zoneViewModel by viewModel<ZoneViewModel>()
    private val eventViewModel by viewModel<EventViewModel>()

    /**
     * A null zone leaves every view as it was.
     */
    private fun showZone(zone: SaferZone?) {
        zone?.let {
            Glide.with(this).load(it.imageUrl).into(activityZoneDetailBinding.zoneImage)
            activityZoneDetailBinding.zoneName.text = it.name

            // The flag-taking fromHtml overload exists only from API 24 (N), so older devices use
            // the single-argument form.
            val description =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(it.description, Html.FROM_HTML_MODE_COMPACT)
                else
                    Html.fromHtml(it.description)

            activityZoneDetailBinding.zoneDescription.text = description
        }
    }

    /**
     * ACTION_VIEW with the parsed plan_url lets the system pick an app that can show that URL.
     */
    private fun openPlan(event: SaferEvent, view: View) {
        val url = Uri.parse(event.plan_url)
        startActivity(Intent(Intent.ACTION_VIEW, url))
    }

    /**
     * A null event attaches no listener, so the button does nothing until a non-null event
     * arrives.
     */
    private fun bindEventButton(event: SaferEvent?) {
        event?.let {
            activityZoneDetailBinding.planButton.setOnClickListener { view ->
                openPlan(it, view)
            }
        }
    }

    private fun closeScreen(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityZoneDetailBinding = ActivityZoneDetailBinding.inflate(layoutInflater)
        setContentView(activityZoneDetailBinding.root)
        supportActionBar?.hide()
        StatusBarHelper.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        // The enter slide pairs with the exit slide applied in finish.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_move)

        zones = ZoneProvider.getZones()
        // If the extra is missing, the zone id falls back to 0.
        val zoneId = intent.getIntExtra("zone_id", 0)

        // Runs on every zone emission, so each non-null zone registers another event observer on
        // this activity.
        zoneViewModel.getZone(zoneId).observe(this) {
            showZone(it)

            // The event is the zone's own. The plan button gets no click listener
            // until a non-null event arrives.
            it?.let { zone ->
                eventViewModel.getEvent(zone.event_id).observe(this) {
                    bindEventButton(it)
                }
            }
        }

        activityZoneDetailBinding.backButton.setOnClickListener { closeScreen(it) }
    }

    /**
     * Overriding finish applies the slide-out both to the back button and to any other call to
     * finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.no_move, R.anim.slide_out_bottom
        )
    }

}
