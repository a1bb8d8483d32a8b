/*
 * Serializable row model for a contact list, where isSection marks the row as a section header
 * rather than a contact.
 */
package app.ui.adapter

import com.xtn.seapsdk.DSADF
import java.io.Serializable
import java.util.HashMap

data class ContactModel(
        var id: String,
        var name: String,
        var isSection: Boolean
) : Serializable {
    /**
     * These body properties stay out of the data-class equals, hashCode and copy, which use only
     * id, name and isSection.
     */
    val attributes: MutableMap<String, String> = HashMap()
    var note: String? = DSADF.dsadg("", "")
    var category: String = DSADF.dsadg("", "")

    override fun toString(): String {
        return "ContactModel(id=$id, name=$name, isSection=$isSection)"
    }
}
