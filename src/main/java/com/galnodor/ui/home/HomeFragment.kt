package com.galnodor.ui.home

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.galnodor.MobAppsApplication
import com.galnodor.binding.FragmentHomeBinding
import com.galnodor.binding.NavFooterMainBinding
import com.galnodor.binding.NavHeaderMainBinding
import com.galnodor.core.ClientManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Place
import com.galnodor.ui.adapter.FavoritesAdapter
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.ui.historic.RideHistoryActivity
import com.galnodor.ui.notification.NotificationsActivity
import com.galnodor.ui.settings.SettingsActivity
import com.galnodor.ui.share.ShareActivity
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.MapListeners
import com.galnodor.utils.SpotlightManager
import com.galnodor.utils.gone
import com.galnodor.utils.visible
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.mobapps.client.fly.R
import com.parse.ParseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen over the map: the destination search card, the most used favorites, the
 * shortcuts and the drawer's menu. Its host does the work through InteractionListener.
 */
class HomeFragment : Fragment(), MapListeners {

    interface InteractionListener {
        fun addMapListener(listener: MapListeners)

        fun removeMapListener(listener: MapListeners)

        fun focusMyLocation()

        fun openFastRace()

        fun openFavorite(favorite: FavoriteAddress)

        fun openQrCoreScan()

        fun openDestinySearch()

        fun showWalletActivity()

        fun showCouponsActivity()
    }

    private var listener: InteractionListener? = null
    private var binding: FragmentHomeBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? InteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val homeBinding = FragmentHomeBinding.inflate(inflater, container, false)
        binding = homeBinding
        return homeBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homeBinding = binding ?: return
        homeBinding.menuBtn.setOnClickListener { drawer()?.openDrawer(GravityCompat.START) }
        homeBinding.focusMyLocation.setOnClickListener { listener?.focusMyLocation() }
        homeBinding.fabFastRace.setOnClickListener { listener?.openFastRace() }
        homeBinding.cardSearchDestiny.setOnClickListener { listener?.openDestinySearch() }
        homeBinding.qrCodeRide.setOnClickListener { listener?.openQrCoreScan() }
        val app = requireActivity().application as MobAppsApplication
        val showQrCode = app.appConfigCloud.showQrCodeOfflineRide == true
        if (showQrCode) {
            homeBinding.qrCodeRide.visible()
            homeBinding.qrCodeRideTooltip.visible()
        } else {
            homeBinding.qrCodeRide.gone()
            homeBinding.qrCodeRideTooltip.gone()
        }
        SpotlightManager(app, requireActivity(), app.sessionManager, app.appConfigCloud).isActive(SpotlightManager.SPOTLIGHT_PAGE_HOME, layoutInflater, 300)
        homeBinding.listFavorites.layoutManager = LinearLayoutManager(requireContext())
        requireActivity().findViewById<NavigationView>(R.id.navView)
            ?.setNavigationItemSelectedListener { item ->
                drawer()?.closeDrawer(GravityCompat.START)
                onMenuItem(item.itemId)
            }
        requireActivity().findViewById<View>(R.id.navFooter)?.let { setupFooter(NavFooterMainBinding.bind(it)) }
        requireActivity().findViewById<NavigationView>(R.id.navView)?.let { setupHeader(NavHeaderMainBinding.bind(it.getHeaderView(0))) }
    }

    /**
     * The drawer's header: the signed-in client's name and photo. Nothing computes a rating or a
     * ride count, so the layout hides that row; with nobody signed in the layout's greeting stays.
     */
    private fun setupHeader(header: NavHeaderMainBinding) {
        val client = ClientManager.getCurrentClient()?.takeIf { ParseUser.getCurrentUser() != null } ?: return
        header.userNameHeader.text = client.name
        Glide.with(this).load(client.picture?.url).circleCrop().placeholder(R.drawable.photo_perfil).into(header.profilePhotoHeader)
    }

    /**
     * The drawer's footer: contact by e-mail or WhatsApp, rate and share the app, the config's
     * social links and the version.
     */
    private fun setupFooter(footer: NavFooterMainBinding) {
        val config = (requireActivity().application as MobAppsApplication).appConfigCloud
        val packageName = requireContext().packageName
        footer.btnActionContact.setOnClickListener { CategoryUtils.openEmail(requireActivity(), config.supportEmail.orEmpty()) }
        if (config.whatsappEnabled) footer.btnActionContactWhatsapp.visible() else footer.btnActionContactWhatsapp.gone()
        footer.btnActionContactWhatsapp.setOnClickListener { CategoryUtils.openWhatsApp(requireActivity(), config.supportPhone, null) }
        footer.btnActionLike.setOnClickListener { openLink("market://details?id=$packageName") }
        footer.btnActionShare.setOnClickListener { startActivity(Intent(requireContext(), ShareActivity::class.java)) }
        footer.logoFacebookButton.setOnClickListener { config.facebookLink?.let { openLink(it) } }
        footer.logoInstagramButton.setOnClickListener { config.instagramLink?.let { openLink(it) } }
        footer.txtVersionName.text = getString(R.string.app_name) + " " +
            requireContext().packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
    }

    private fun openLink(link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        listener?.addMapListener(this)
    }

    override fun onStop() {
        listener?.removeMapListener(this)
        super.onStop()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onMapReady() {
        loadFavorites()
    }

    /**
     * The MAX_FAVORITES most recurrent favorites, as rows whose click opens a ride to that
     * destination.
     */
    private fun loadFavorites() {
        val context = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val favorites = withContext(Dispatchers.IO) {
                AppRoomDatabase.getInstance(context).getFavoriteAddressDao()
                    .getAllOrderByRecurrence().asReversed().take(MAX_FAVORITES)
            }
            val places = ArrayList(favorites.map { favorite ->
                Place(
                    favorite.destinationAddress,
                    favorite.destinationAddress,
                    LatLng(favorite.destinationLat, favorite.destinationLng)
                )
            })
            val homeBinding = binding ?: return@launch
            homeBinding.listFavorites.adapter = FavoritesAdapter(places, object : OnItemClickListener<Place> {
                override fun onItemClick(item: Place) {
                    listener?.openFavorite(favorites[places.indexOf(item)])
                }
            })
            if (places.isEmpty()) homeBinding.listFavorites.gone() else homeBinding.listFavorites.visible()
        }
    }

    private fun onMenuItem(itemId: Int): Boolean {
        val context = context ?: return false
        when (itemId) {
            R.id.nav_wallet -> listener?.showWalletActivity()
            R.id.nav_coupons -> listener?.showCouponsActivity()
            R.id.nav_history -> startActivity(Intent(context, RideHistoryActivity::class.java))
            R.id.nav_notifications -> startActivity(Intent(context, NotificationsActivity::class.java))
            R.id.nav_drivers -> NavHostFragment.findNavController(this).navigate(R.id.drivers)
            R.id.nav_share -> startActivity(Intent(context, ShareActivity::class.java))
            R.id.nav_settings -> startActivity(Intent(context, SettingsActivity::class.java))
            else -> return false
        }
        return true
    }

    private fun drawer(): DrawerLayout? =
        requireActivity().findViewById<View>(R.id.navView)?.parent as? DrawerLayout

    companion object {
        private const val MAX_FAVORITES = 3
    }
}
