/*
 * Maps each dashboard indicator the app can show to three Android values: a drawable resource id,
 * a display color from android.graphics.Color, and a string resource id for its label. Several
 * constants, such as the three IC_DOOROPEN variants, use different drawables but share one label
 * string. The nested comparator ranks constants first by the position of their color in a fixed
 * list and then by constant name, so sorting groups all red indicators first and green ones last.
 * The comparator reads colorValue directly rather than through the getter.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import android.graphics.Color;

import com.elneto.kia_dealerlocator.R;

import java.util.Comparator;

public enum DashboardIcon {
	/**
	 * Arguments are, in order, the drawable resource, the color int and the label string resource;
	 * every color used in these constants is one of the five ranked in IconColorComparator.
	 */
	IC_4WD_01 (R.drawable.dashboard_4wd_01,Color.YELLOW,R.string.dashboard_4wd),
	IC_4WDLOCK_01 (R.drawable.dashboard_4wdlock_01,Color.YELLOW,R.string.dashboard_4wdlock),
	IC_ABS_01 (R.drawable.dashboard_abs_01,Color.YELLOW,R.string.dashboard_abs),
	IC_AFLSTEXT_01 (R.drawable.dashboard_aflstext_01,Color.YELLOW,R.string.dashboard_aflstext),
	IC_AIRBAG_01 (R.drawable.dashboard_airbag_01,Color.RED,R.string.dashboard_airbag),
	IC_AIRBAGOFF_01 (R.drawable.dashboard_airbagoff_01,Color.YELLOW,R.string.dashboard_airbagoff),
	/**
	 * A second drawable for the same indicator reuses the label of its _01 counterpart, so
	 * getTextRes alone cannot tell the two apart.
	 */
	IC_AIRBAGOFF_02 (R.drawable.dashboard_airbagoff_02,Color.YELLOW,R.string.dashboard_airbagoff),
	IC_AIRBAGTEXT_01 (R.drawable.dashboard_airbagtext_01,Color.RED,R.string.dashboard_airbagtext),
	IC_AUTOHOLD_01 (R.drawable.dashboard_autohold_01,Color.GREEN,R.string.dashboard_autohold),
	IC_AUTOSTOP_01 (R.drawable.dashboard_autostop_01,Color.YELLOW,R.string.dashboard_autostop),
	IC_AUTOSTOPTEXT_01 (R.drawable.dashboard_autostoptext_01,Color.GREEN,R.string.dashboard_autostoptext),
	IC_CHARGINGSYSTEM_01 (R.drawable.dashboard_chargingsystem_01,Color.RED,R.string.dashboard_chargingsystem),
	IC_COOLANT_01 (R.drawable.dashboard_coolant_01,Color.RED,R.string.dashboard_coolant),
	IC_CRUISEICON_01 (R.drawable.dashboard_cruiseicon_01,Color.GREEN,R.string.dashboard_cruiseicon),
	IC_CRUISESET_01 (R.drawable.dashboard_cruiseset_01,Color.GREEN,R.string.dashboard_cruiseset),
	IC_CRUISETEXT_01 (R.drawable.dashboard_cruisetext_01,Color.GREEN,R.string.dashboard_cruisetext),
	IC_DBC_01 (R.drawable.dashboard_dbc_01,Color.GREEN,R.string.dashboard_dbc),
	IC_DOOROPEN_01 (R.drawable.dashboard_dooropen_01,Color.RED,R.string.dashboard_dooropen),
	IC_DOOROPEN_02 (R.drawable.dashboard_dooropen_02,Color.RED,R.string.dashboard_dooropen),
	IC_DOOROPEN_03 (R.drawable.dashboard_dooropen_03,Color.RED,R.string.dashboard_dooropen),
	IC_ECOICON_01 (R.drawable.dashboard_ecoicon_01,Color.GREEN,R.string.dashboard_ecoicon),
	IC_ECOTEXT_01 (R.drawable.dashboard_ecotext_01,Color.GREEN,R.string.dashboard_ecotext),
	IC_ENGINEOILLEVEL_01 (R.drawable.dashboard_engineoillevel_01,Color.RED,R.string.dashboard_engineoillevel),
	IC_ENGINEOILPRESSURE_01 (R.drawable.dashboard_engineoilpressure_01,Color.RED,R.string.dashboard_engineoilpressure),
	IC_EPBTEXT_01 (R.drawable.dashboard_epbtext_01,Color.RED,R.string.dashboard_epbtext),
	IC_EPSICON_01 (R.drawable.dashboard_epsicon_01,Color.RED,R.string.dashboard_epsicon),
	IC_EPSTEXT_01 (R.drawable.dashboard_epstext_01,Color.RED,R.string.dashboard_epstext),
	IC_ESPICON_01 (R.drawable.dashboard_espicon_01,Color.RED,R.string.dashboard_espicon),
	IC_ESPOFFICON_01 (R.drawable.dashboard_espofficon_01,Color.YELLOW,R.string.dashboard_espofficon),
	IC_ESPOFFTEXT_01 (R.drawable.dashboard_espofftext_01,Color.YELLOW,R.string.dashboard_espofftext),
	IC_ESPTEXT_01 (R.drawable.dashboard_esptext_01,Color.YELLOW,R.string.dashboard_esptext),
	IC_FRONTFOG_01 (R.drawable.dashboard_frontfog_01,Color.GREEN,R.string.dashboard_frontfog),
	IC_FUELFILTER_01 (R.drawable.dashboard_fuelfilter_01,Color.RED,R.string.dashboard_fuelfilter),
	IC_GLOW_01 (R.drawable.dashboard_glow_01,Color.YELLOW,R.string.dashboard_glow),
	IC_GSL_01 (R.drawable.dashboard_gsl_01,Color.GREEN,R.string.dashboard_gsl),
	IC_HIGHBEAM_01 (R.drawable.dashboard_highbeam_01,Color.BLUE,R.string.dashboard_highbeam),
	IC_HIGHBEAM_02 (R.drawable.dashboard_highbeam_02,Color.BLUE,R.string.dashboard_highbeam),
	IC_ICY_01 (R.drawable.dashboard_icy_01,Color.YELLOW,R.string.dashboard_icy),
	IC_IMMOBILIZER_01 (R.drawable.dashboard_immobilizer_01,Color.YELLOW,R.string.dashboard_immobilizer),
	IC_KEYBATT_01 (R.drawable.dashboard_keybatt_01,Color.YELLOW,R.string.dashboard_keybatt),
	IC_KEYOUT_01 (R.drawable.dashboard_keyout_01,Color.YELLOW,R.string.dashboard_keyout),
	IC_LIGHTSON_01 (R.drawable.dashboard_lightson_01,Color.GREEN,R.string.dashboard_lightson),
	IC_LOWBEAM_01 (R.drawable.dashboard_lowbeam_01,Color.GREEN,R.string.dashboard_lowbeam),
	IC_LOWBEAM_02 (R.drawable.dashboard_lowbeam_02,Color.GREEN,R.string.dashboard_lowbeam),
	IC_LOWFUEL_01 (R.drawable.dashboard_lowfuel_01,Color.YELLOW,R.string.dashboard_lowfuel),
	IC_LOWTIREPRESSURE_01 (R.drawable.dashboard_lowtirepressure_01,Color.YELLOW,R.string.dashboard_lowtirepressure),
	IC_LOWTIREPRESSURELOCATION_01 (R.drawable.dashboard_lowtirepressurelocation_01,Color.WHITE,R.string.dashboard_lowtirepressurelocation),
	IC_LOWWASHERFLUID_01 (R.drawable.dashboard_lowwasherfluid_01,Color.YELLOW,R.string.dashboard_lowwasherfluid),
	IC_MALFUNCTION_01 (R.drawable.dashboard_malfunction_01,Color.YELLOW,R.string.dashboard_malfunction),
	IC_MALFUNCTION_02 (R.drawable.dashboard_malfunction_02,Color.YELLOW,R.string.dashboard_malfunction),
	IC_MANUALSHIFT_01 (R.drawable.dashboard_manualshift_01,Color.WHITE,R.string.dashboard_manualshift),
	IC_OVERSPEED_01 (R.drawable.dashboard_overspeed_01,Color.WHITE,R.string.dashboard_overspeed),
	IC_PARKINGBRAKE_FLUID_01 (R.drawable.dashboard_parkingbrake_fluid_01,Color.RED,R.string.dashboard_parkingbrake_fluid),
	IC_PARKINGBRAKE_FLUID_02 (R.drawable.dashboard_parkingbrake_fluid_02,Color.RED,R.string.dashboard_parkingbrake_fluid),
	IC_REARFOG_01 (R.drawable.dashboard_rearfog_01,Color.YELLOW,R.string.dashboard_rearfog),
	IC_SEATBELT_01 (R.drawable.dashboard_seatbelt_01,Color.RED,R.string.dashboard_seatbelt),
	IC_SHIFTPATTERN_01 (R.drawable.dashboard_shiftpattern_01,Color.WHITE,R.string.dashboard_shiftpattern),
	IC_SPEEDLIMIT_01 (R.drawable.dashboard_speedlimit_01,Color.GREEN,R.string.dashboard_speedlimit),
	IC_TAILGATEOPEN_01 (R.drawable.dashboard_tailgateopen_01,Color.YELLOW,R.string.dashboard_tailgateopen),
	IC_TRANSMISSION_01 (R.drawable.dashboard_transmission_01,Color.WHITE,R.string.dashboard_transmission),
	IC_TURNSIGNAL_01 (R.drawable.dashboard_turnsignal_01,Color.GREEN,R.string.dashboard_turnsignal);
	
	/**
	 * Set once by the constructor; compareIcons reads colorValue here directly, so it must hold
	 * one of the ranked Color values to get a rank from 0 to 4.
	 */
	int iconRes;
	int colorValue;
	int textRes;

	DashboardIcon(int iconRes,int colorValue,int textRes) {
		this.iconRes = iconRes;
		this.colorValue = colorValue;
		this.textRes = textRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	/**
	 * Returns a packed ARGB int, not a color resource id, so it can be passed straight to APIs
	 * that take a color value.
	 */
	public int getColorValue() {
		return colorValue;
	}

	/**
	 * Resource id of the label string; like getIconRes for the drawable, it must be resolved
	 * through Android resources before display.
	 */
	public int getTextRes() {
		return textRes;
	}

	/**
	 * A null argument fails on field access in compareIcons. The result is 0 only for the same
	 * constant, so sorting is deterministic.
	 */
	public static class IconColorComparator implements Comparator<DashboardIcon>{
		// Sort order of the icon colors; icons of the same color are sorted by name
		int[] colors = new int[]{Color.RED,Color.YELLOW,Color.BLUE,Color.WHITE,Color.GREEN};
		
		/**
		 * Linear search over the five ranks; the first match wins, giving RED 0 through GREEN 4.
		 */
		private int indexOfColor(int color){
			for(int i = 0;i<colors.length;i++){
				if(colors[i]==color)
					return i;
			}
			// Any color outside the list ranks -1, so it would sort ahead of RED rather than after
			// GREEN.
			return -1;
		}
		
		/**
		 * Example: IC_AIRBAG_01 (RED, rank 0) against IC_ABS_01 (YELLOW, rank 1) returns 0 - 1 =
		 * -1, so the airbag comes first even though its name sorts later.
		 */
		public int compareIcons(DashboardIcon i1,DashboardIcon i2){
			int ic1 = indexOfColor(i1.colorValue);
			int ic2 = indexOfColor(i2.colorValue);
			// Ranks lie between -1 and 4, so the difference stays small and its sign alone gives
			// the order, which is all Comparator callers use.
			if(ic1!=ic2)
				return (ic1-ic2);
			// Same rank falls back to the constant name, e.g. IC_AIRBAG_01 before IC_DOOROPEN_01
			// among the red constants.
			return i1.name().compareTo(i2.name());
		}

		/**
		 * Delegates unchanged, so calling compareIcons directly gives the same ordering as sorting
		 * with this comparator.
		 */
		@Override
		public int compare(DashboardIcon icon1, DashboardIcon icon2) {
			return compareIcons(icon1,icon2);
		}
	}
}
