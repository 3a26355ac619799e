/*
 * Builds an eight-row, three-column table of centered bold text. The first row is a header of
 * Zone, Time and %, followed by one row per label in TEXT, filled from the ZoneData stored under
 * that label. Each row takes its text color from TEXT_COLOR at the same row index. The grid is
 * built only on the first setup call.
 */
package com.elvalio.appkit.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.util.ColorUtil;

import java.util.Map;

public class TimeInZonesTable extends TableLayout {
	
	private static final String TAG = "TimeInZonesTable";
	private static final int COLS = 3;
	private static final int ROWS = 8;
	
	private static final int TEXT_SIZE = 20;
	private static final Typeface TEXT_STYLE = Typeface.create( Typeface.DEFAULT, Typeface.BOLD );				 
	/**
	 * Indexed by table row, not by label: entry 0 colors the header and entry i colors the row for
	 * TEXT[i - 1], giving eight entries for eight rows.
	 */
	public static final int[] TEXT_COLOR = 
    { 
		ColorUtil.getDigifitLightGray(), 
		ColorUtil.getChartZoneFillColor( 5 ), 
		ColorUtil.getChartZoneFillColor( 4 ), 
		ColorUtil.getChartZoneFillColor( 3 ), 
		ColorUtil.getChartZoneFillColor( 2 ), 
		ColorUtil.getChartZoneFillColor( 1 ), 
		ColorUtil.getChartZoneFillColor( 0 ),
		ColorUtil.getChartZoneFillColor( -1 ) };
	
	/**
	 * Top-to-bottom row labels, which are also the keys looked up in the setup map; there are ROWS
	 * - 1 of them.
	 */
	public static final String[] TEXT = { "Above", "Zone 5", "Zone 4", "Zone 3", "Zone 2", "Zone 1", "Below" };
	
	/**
	 * PADDING is DIP * 2, rounded: for example 6 px at density 3 and 3 px at density 1.5.
	 */
	private final float DIP = getResources().getDisplayMetrics().density;
	private final int PADDING = (int)( this.DIP * 2 + 0.5f ); // spacing between cells
	
	public class ZoneData {
		public long duration;
		public String durationFormatted;
		public float durationPercent;
		public float maxBPM;
		public float minBPM;
		public String rangeDesc;
	}

	public TimeInZonesTable( Context context ){
		super( context );
	}
	
	public TimeInZonesTable( Context context, AttributeSet attrs ){
		super( context, attrs );
	}

	public void setup( Map<String, ZoneData> timeZoneDictionary ) {
	
		DebugLog.i(TAG, "setup()" );
		
		// Once rows exist, later calls return here, so new zone data does not replace the first
		// table.
		if ( getChildCount() > 0 )
			return;
		
		TextView[][] tableColumns = new TextView[ ROWS ][ COLS ];
		TableRow[] tableRows = new TableRow[ ROWS ];

		for ( int i = 0; i < ROWS; i++ ) {
			tableRows[i] = new TableRow( getContext() );
			tableRows[i].setPadding(0, 0, 0, this.PADDING);
			
			for ( int j = 0; j < COLS; j++ ) {

				tableColumns[i][j] = new TextView( getContext() );				
				tableColumns[i][j].setGravity(Gravity.CENTER);
								
				tableColumns[i][j].setPadding(0, 0, this.PADDING, 0);				
				tableColumns[i][j].setTypeface( TEXT_STYLE );
				tableColumns[i][j].setTextSize( TEXT_SIZE );		
				
				tableColumns[i][j].setTextColor( TEXT_COLOR[ i ] );
				
				if ( j == 2 ) {
					tableColumns[i][j].setGravity(Gravity.CENTER);
				}
				
				if ( i == 0 ) {
					if ( j == 0 ) {
						tableColumns[i][j].setText( "Zone" );
					} else if ( j == 1 ) {
						tableColumns[i][j].setText( "Time" );
					} else if ( j == 2 ) {
						tableColumns[i][j].setText( "%" );
					}
				} else {

					// Each label must be a key in the map, since the entry is read without a null
					// check.
					ZoneData zd = timeZoneDictionary.get( TEXT[ i - 1 ] );
					
					if ( j == 0 ) {
						tableColumns[i][j].setText( TEXT[ i - 1 ] );
					} else if ( j == 1 ) {
						tableColumns[i][j].setText( zd.durationFormatted );
					} else if ( j == 2 ) {
						// No decimal places, rounded: a durationPercent of 42.6 shows as "43%".
						tableColumns[i][j].setText( String.format("%1.0f", zd.durationPercent ) + "%" );
					}
				}
				tableRows[i].addView(tableColumns[i][j]);
			}
			addView(tableRows[i]);
		}
	}

}
