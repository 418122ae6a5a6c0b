/*
 * Lists addresses with one selected. The selection is an index saved in preferences, so it
 * survives reloads of the list. Tapping a row saves that row and redraws the list. Delete asks for
 * confirmation and then hands the address ID to CartActivityNew.editAddress. Edit opens
 * AddNewAddressActivity for a result, prefilled with the address fields. The context must be
 * CartActivityNew for delete and AppCompatActivity for edit.
 */
package com.braririo.module.cart.fragments

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.login.AddNewAddressActivity
import com.braririo.module.login.MyProfileRes
import com.renlatia.R

class AddressFragmentAdapter(val itemss :List<MyProfileRes>, val context:Context) : RecyclerView.Adapter<AddressFragmentAdapter.ViewHolder>() {
  var selectedPosition : Int

init {
    // Caps the saved index at the last row and saves the capped value. For example, a saved 5 with
    // 3 items becomes 2. With an empty list it becomes -1, so no row is checked. A negative saved
    // value is not raised.
    selectedPosition = Integer.parseInt(MyPreference.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION","0"))
    if(selectedPosition>itemss.size-1){
        selectedPosition=itemss.size-1
        MyPreference.writeSharedPreferences("KEY_LAST_SELCTED_ADDRESS_POSITION",selectedPosition.toString())
    }
}

    fun setSelectedItem(pos:Int){
        // Saves first, then rebinds every row, so the old row's checkbox clears and the new one is
        // checked.
        MyPreference.writeSharedPreferences("KEY_LAST_SELCTED_ADDRESS_POSITION",pos.toString())
        selectedPosition=pos
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
     lateinit var   tvNameNumber: TextView
     lateinit var   cbSelectAddress: CheckBox
     lateinit var   tvAddress: TextView
     lateinit var   tvDelete: TextView
     lateinit var   tvEdit: TextView
        init {
           tvNameNumber =  view.findViewById(R.id.tvNameNumber)
            cbSelectAddress =  view.findViewById(R.id.cbSelectAddress)
            tvAddress =  view.findViewById(R.id.tvAddress)
            tvDelete =  view.findViewById(R.id.tvDelete)
            tvEdit =  view.findViewById(R.id.tvEdit)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    var view = LayoutInflater.from(context).inflate(R.layout.fragment_address_child_item,parent,false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemss[position]

        holder.tvNameNumber.text=item.addressName+" (" +item.addressNumber+")"
        // Set on every bind because recycled holders keep their previous checked state.
        holder.cbSelectAddress.isChecked=selectedPosition==position
        holder.tvAddress.text=item.fullAddress
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               // Tapping the row that is already selected skips the save and the redraw.
               if(selectedPosition!=position) setSelectedItem(position)
            }

        })

        holder.tvDelete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The item is captured before the dialog opens, so confirming acts on the entry
                // that was tapped.
                val data = itemss[position]

                val title=context.resources.getString(R.string.confirm)
                val message=context.resources.getString(R.string.delete_conformation_msg)
                val posBtn=context.resources.getString(R.string.delete)
                val negBtn=context.resources.getString(R.string.m_cancel)

                CommonMethods.showCommonDialog(context,title,message,posBtn,negBtn , object :
                    CommonMethods.Companion.MyDialogClick {
                    override fun onPositiveClick() {
                        // The host activity does the deletion. This adapter's list is not changed
                        // here.
                        if (context != null)
                            (context as CartActivityNew).editAddress("DeleteAddress", data.addressID.toString())
                    }

                    override fun onNegativeClick() {
                    }
                })


            }
        })

        holder.tvEdit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val item = itemss[position]
                // Prefills the edit screen. Address1 carries the house and Address2 the street.
                val intent= Intent(context, AddNewAddressActivity::class.java)
                intent.putExtra("AddressName",item.addressName)
                intent.putExtra("AddressNumber",item.addressNumber)
                intent.putExtra("Address1",item.house)
                intent.putExtra("Address2",item.street)
                intent.putExtra("Landmark",item.landmark)
                intent.putExtra("City",item.city)
                intent.putExtra("District",item.district)
                intent.putExtra("State",item.state)
                intent.putExtra("Pincode",item.pincode)
                intent.putExtra("AddressID",item.addressID)
                // The result comes back to the host activity's onActivityResult under
                // REQ_CODE_EDIT_ADDRESS, not to this adapter.
                if (context != null) (context as AppCompatActivity).startActivityForResult(
                    intent, AddNewAddressActivity.REQ_CODE_EDIT_ADDRESS)
            }
        })

    }

    override fun getItemCount(): Int {
    // The list is fixed at construction, so new data needs a new adapter, which is what setAdapter
    // in AddressFragment does.
    return itemss.size
    }
}
