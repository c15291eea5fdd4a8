package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.binding.CouponItemBinding
import com.galnodor.ui.coupons.CouponsListFragment
import com.galnodor.utils.gone2
import com.galnodor.utils.visible
import com.mobapps.client.fly.R
import com.parse.ParseObject
import java.text.DateFormat

/**
 * The coupons (Promocao objects) of a list page. couponActive is the objectId of the chosen
 * coupon; its button deactivates it, the others' buttons choose them, through the fragment.
 */
class CouponsAdapter(
    private val coupons: ArrayList<ParseObject>,
    private val fragment: CouponsListFragment,
    private var couponActive: String?
) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    class CouponViewHolder(val binding: CouponItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Puts a newly validated coupon first, as the chosen one. A coupon already listed is moved,
     * not shown twice.
     */
    fun addNewCouponOnList(coupon: ParseObject) {
        coupons.removeAll { it.objectId == coupon.objectId }
        coupons.add(0, coupon)
        couponActive = coupon.objectId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder =
        CouponViewHolder(CouponItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val coupon = coupons[position]
        val binding = holder.binding
        val context = binding.root.context

        binding.couponsCode.text = coupon.getString("codigo")
        binding.couponsMessage.text = coupon.getString("descricao")
        val validUntil = coupon.getDate("validade")
        if (validUntil != null) {
            binding.couponsValid.text = context.getString(
                R.string.item_coupons_valid_until,
                DateFormat.getDateInstance(DateFormat.SHORT).format(validUntil)
            )
            binding.couponsValid.visible()
        } else {
            binding.couponsValid.gone2()
        }

        val active = coupon.objectId == couponActive
        binding.codeboxButtonActive.setText(if (active) R.string.item_coupons_deactivate else R.string.item_coupons_activate)
        binding.codeboxButtonActive.setOnClickListener {
            if (active) {
                fragment.removeSelectCoupon()
                couponActive = null
            } else {
                fragment.onItemClick(coupon)
                couponActive = coupon.objectId
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = coupons.size
}
