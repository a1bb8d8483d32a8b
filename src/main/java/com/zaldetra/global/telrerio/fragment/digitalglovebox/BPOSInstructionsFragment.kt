/*
 * Shows a numbered list of operating-system instructions passed in as a navigation argument.
 * onViewCreated obtains the NavController, then wires the close button and fills the RecyclerView.
 * The adapter wraps the argument's details list as an array, and each view holder renders one step
 * with its 1-based number. The close button pops the back stack, or finishes the activity when
 * nothing is left to pop.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class BPOSInstructionsFragment : BaseFragment() {

    lateinit var navController: NavController
    /**
     * Parsed lazily from the fragment's arguments on first access, so a missing or null argument
     * throws when args is first read.
     */
    val args: BPOSInstructionsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_bp_os_instructions,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before setupNavigation runs, because the close listener reads it.
        navController = findNavController()

        setupNavigation()
        setupRecyclerView()
    }

    private fun setupNavigation() {
        view?.findViewById<View>(R.id.toolbar_close)?.apply {
            setOnClickListener {
                if (!navController.popBackStack()) requireActivity().finish()
            }
        }
    }

    private fun setupRecyclerView() {
        // When details is null no adapter is attached and the list stays empty.
        args.osInstructions.details?.let { steps ->
            view?.findViewById<RecyclerView>(R.id.bp_os_instr_recycler_view)?.apply {
                layoutManager = LinearLayoutManager(context)
                // The item count cannot change after the adapter is set, because steps is a fixed
                // array.
                setHasFixedSize(true)
                adapter = (InstructionsAdapter(steps.toTypedArray()))
            }
        }
    }


    /**
     * The steps are a copy taken when the adapter is built, so later changes to the source list do
     * not reach the rows.
     */
    inner class InstructionsAdapter(val steps: Array<String>) :
        RecyclerView.Adapter<StepViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.bp_instructions_internal_step_item_view, parent, false)
            return StepViewHolder(view)
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            holder.bind(steps[position])
        }

        override fun getItemCount(): Int = steps.size
    }

    inner class StepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder, so bind only has to set text.
         */
        val stepNumberView = itemView.findViewById<TextView>(R.id.bp_internal_step_number)
        val descriptionView =
            itemView.findViewById<TextView>(R.id.bp_internal_step_description)

        @SuppressLint("")
        fun bind(step: String?) {
            // adapterPosition is 0-based, so the first row shows "1." and the fifth shows "5."; it
            // is read at bind time, once the holder has a position.
            stepNumberView.text = "${adapterPosition + 1}."
            // A null step falls back to the string returned by DSADF.dsadg.
            descriptionView.text = step ?: DSADF.dsadg("", "")
        }
    }
}
