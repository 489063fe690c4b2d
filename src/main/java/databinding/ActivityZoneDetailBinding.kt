/*
 * Looks up the zone page's back button, image, name, description and plan button in one view tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velrolio.participants.R

/** The views of activity_zone_detail.xml. */
class ActivityZoneDetailBinding(val root: View) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val zoneImage: ImageView = root.findViewById(R.id.zoneImage)
    val zoneName: TextView = root.findViewById(R.id.zoneName)
    val zoneDescription: TextView = root.findViewById(R.id.zoneDescription)
    val planButton: Button = root.findViewById(R.id.planButton)

    companion object {
        // Inflated without a parent; ParticipantTest instead wraps the activity's content view,
        // which works because findViewById searches descendants.
        fun inflate(inflater: LayoutInflater) =
            ActivityZoneDetailBinding(inflater.inflate(R.layout.activity_zone_detail, null))
    }
}
