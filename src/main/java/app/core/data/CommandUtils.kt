/*
 * Classifies command strings and fills in templates. isKnownCommand accepts a string that exactly
 * matches one of a fixed set of values produced by DSADF.dsadg, or the command name of one of the
 * listed Roc2Op entries. replacePlaceholders substitutes map values into angle-bracketed keys. The
 * object holds no state, so its methods can be called in any order.
 */
package app.core.data

import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.xtn.seapsdk.DSADF

object CommandUtils {

    @JvmStatic
    fun replacePlaceholders(text: String, placeholders: Map<String, String>?): String {
        // Each entry is applied in turn to the running result, so a value that contains another
        // key's <key> text can be replaced by a later entry. A null map leaves the text unchanged,
        // and with key "unit" both "<unit>" and "<UNIT>" match.
        var result = text
        placeholders?.forEach { (key, value) ->
            result = result.replace("<$key>", value, ignoreCase = true)
        }
        return result
    }

    @JvmStatic
    fun isKnownCommand(command: String): Boolean {
        return isSpecialKey(command) || isRoc2Command(command)
    }

    @JvmStatic
    fun isSpecialKey(command: String): Boolean {
        return when (command) {
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("","") -> true
            else -> false
        }
    }

    @JvmStatic
    fun isRoc2Command(command: String): Boolean {
        return command == Roc2Op.Start.command.name ||
                command == Roc2Op.Lock.command.name ||
                command == Roc2Op.LocateHornLights.command.name ||
                command == Roc2Op.Unlock.command.name ||
                command == Roc2Op.Cancel.command.name ||
                command == Roc2Op.TrunkLock.command.name ||
                command == Roc2Op.TrunkUnlock.command.name ||
                command == Roc2Op.LiftgateLock.command.name ||
                command == Roc2Op.LiftgateUnlock.command.name ||
                command == Roc2Op.PreCondOn.command.name ||
                command == Roc2Op.PreCondOff.command.name ||
                command == Roc2Op.HvacOn.command.name ||
                command == Roc2Op.HvacOff.command.name ||
                command == Roc2Op.Lights.command.name ||
                command == Roc2Op.Acv.command.name
    }

    @JvmStatic
    fun matchesEither(name: String?): Boolean {
        return name == DSADF.dsadg("","") ||
                name == DSADF.dsadg("","")
    }
}
