/*
 * Lists the stored workouts from WorkoutHistory in a ListView, in the order sortedWorkouts returns
 * them. Tapping a row opens WorkoutViewer for that workout; a long press asks for confirmation and
 * then runs a DeleteWorkoutTask, whose callbacks show a progress dialog and, on success, refresh
 * all views. When the history is empty, the list and header are hidden and an empty-state image is
 * shown. initialize finds the views, loads the data and wires the listeners and a sync button,
 * while refreshWidgets rebuilds the adapter only when the stored list has changed. The row adapter
 * reads the shared data list directly, so replacing data must be followed by setAdapter.
 */
package com.elvalio.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.app.R;
import com.elvalio.app.activity.MyDataSync;
import com.elvalio.app.activity.WorkoutViewer;
import com.elvalio.app.activity.registration.LaunchActivity;
import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.kit.account.ElvalioAccount;
import com.elvalio.kit.app.AppAnalyticsManager;
import com.elvalio.kit.asynctasks.DeleteWorkoutTask;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;
import com.elvalio.kit.workout.WorkoutTypeDef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ResultsWorkoutView extends WorkoutViewItem 
  implements DeleteWorkoutTask.DeleteWorkoutTaskInterface {

  //vars
  private static final String TAG = "WorkoutLiveLapView";

  /**
   * Backing list for the adapter and for click handling; a list position indexes straight into it.
   */
  private ArrayList<WorkoutSummary> data;
  private WorkoutResultsCustomAdapter adapter;
  private WorkoutHistory workoutHistory;
  private ProgressDialog progDialog;
  private ListView listView;
  private RelativeLayout headerView;
  private ImageView imageView;

  /**
   * Stacks the assessment icon over the workout type image: LayerDrawable draws layers in array
   * order, so layer 1 ends up on top.
   */
  private static Drawable getWorkoutTypeAssessmentDrawable(Context context, WorkoutTypeDef workoutType){
    Drawable[] layers = new Drawable[2];
    layers[0] = context.getResources().getDrawable(ElvalioWorkoutTypes.getImageResourceByWorkoutType(context, workoutType));
    layers[1] = context.getResources().getDrawable(R.drawable.assessment_icon_med);
    return new LayerDrawable(layers);
  }
  
  
  public ResultsWorkoutView(Context context) {
    super(context);
  }
  /**
   * Needs listView, headerView and imageView from initialize. With no workouts no adapter is set
   * at all; otherwise setAdapter shows the list.
   */
  public void setupListViewData() {
    workoutHistory = WorkoutHistory.getInstance(this.getContext());        
    data = workoutHistory.sortedWorkouts();
    if (data.isEmpty()) {
      DebugLog.i(TAG, "No workout history data");
      imageView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      headerView.setVisibility(View.GONE);
    } else {
      setAdapter();
    }
  }

  /**
   * Builds a fresh adapter over the current data each time instead of notifying the old one, and
   * shows the empty image, header and list according to whether data has entries.
   */
  void setAdapter() {
    adapter = new WorkoutResultsCustomAdapter();
    listView.setAdapter(adapter);
    if (this.data.size()>0) {
      imageView.setVisibility(View.GONE);
      headerView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.VISIBLE);
    } else {
      imageView.setVisibility(View.VISIBLE);
      headerView.setVisibility(View.GONE);
      listView.setVisibility(View.GONE);
    }
  }

  public void setListViewClickListener() {

    // Open the selected workout in the viewer
    AdapterView.OnItemClickListener mMessageClickedHandler = 
      new AdapterView.OnItemClickListener() {
      // position matches the index in data because the adapter returns data.get(position) for each
      // row.
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        WorkoutViewer.launch((Activity)getContext(), data.get(position).workoutId);
      }
    };

    this.listView.setOnItemClickListener(mMessageClickedHandler);

  }

  public void setListViewLongClickListener() {
    AdapterView.OnItemLongClickListener mMessageLongClickedHandler = 
      new AdapterView.OnItemLongClickListener() {
      // pos is final so the dialog's OK handler can still use it after this method returns;
      // returning true consumes the long press so a normal click does not also fire.
      public boolean onItemLongClick(AdapterView<?> parent, View v, final int pos, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());              
        builder.setTitle("Delete this Workout?")
        .setMessage("Caution: There will be no backup.")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            deleteWorkout(pos);
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Cancel clicked
          }
        })
        .create()
        .show();

        return true;
      }
    };
    this.listView.setOnItemLongClickListener(mMessageLongClickedHandler);
  }
  /**
   * parent is a field from WorkoutViewItem, and its adapter is cast to WorkoutViewAdapter, so it
   * must hold one.
   */
  public void refreshAllViews(){
    ((WorkoutViewAdapter)parent.getAdapter()).refreshAllViews();
  }
  public void refreshListing() {
    // Rebuilds when the new sorted list is not equal element by element to data, when the history
    // is flagged as changed, or when data holds exactly one workout. The flag is cleared before
    // reloading so the next refresh does not rebuild again for the same change.
    if (!data.equals(workoutHistory.sortedWorkouts()) || workoutHistory.isChanged()  || data.size() == 1 ) {
      workoutHistory.setChanged(false);
      data = workoutHistory.sortedWorkouts();
      setAdapter();
    }
  }

  /**
   * Looks the summary up again by id in WorkoutHistory instead of passing the list item, then
   * starts the task with this view as its callback target.
   */
  public void deleteWorkout(int position) {
    // Delete workout
    String workoutId = data.get(position).workoutId;
    WorkoutSummary summary = workoutHistory.getWorkoutById(workoutId);
    new DeleteWorkoutTask(this.getContext(), this, summary).execute();
  }

  @Override
  public void onDeleteStarted() {
    // A new dialog is made for each delete; progDialog is only assigned here, so onDeleteFinished
    // and onDeleteError depend on this callback having run first.
    progDialog =  new ProgressDialog(this.getContext());
    progDialog.setCancelable(true);
    progDialog.setTitle("Task");
    progDialog.setMessage("Deleting workout.");
    progDialog.show();
  }

  @Override
  public void onDeleteFinished() {
    progDialog.dismiss();
    this.refreshAllViews();
  }

  @Override
  public void onDeleteCancelled() {
    // not used
  }

  @Override
  public void onDeleteError(String message) {
    progDialog.dismiss();
    // The task's message is not shown; the user sees a fixed retry text instead.
    Toast.makeText(this.getContext(), "Error Deleting : Please try again...", Toast.LENGTH_LONG).show();
  }

  /**
   * Reads ResultsWorkoutView.this.data on every call, so the row count and items follow whatever
   * list data holds; item ids are simply positions.
   */
  public class WorkoutResultsCustomAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public WorkoutResultsCustomAdapter() {
      inflater = (LayoutInflater) ResultsWorkoutView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(
        int position) {
      return position;
    }

    @Override
    public int getCount() {
      return ResultsWorkoutView.this.data.size();
    }

    @Override
    public Object getItem(
        int position) {

      return ResultsWorkoutView.this.data.get(position);
    }

    @Override
    public View getView(
        int position, View convertView, ViewGroup parent) {

      WorkoutSummary summary = (WorkoutSummary) getItem(position);        
      ViewHolder holder;

      // A row view is inflated only when none is recycled; a recycled convertView carries its
      // ViewHolder in the tag, so lookups happen once per row view.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.workout_results_item, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);

      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // A non-empty notes title becomes the main line, with start time and duration below it;
      // otherwise the start time is the main line, with distance and duration below.
      if(summary.notesTitle != null && !summary.notesTitle.equals("")) {
        TextView primaryText = holder.getPrimaryText();
        primaryText.setText(summary.notesTitle);

        // The pattern gives a short weekday, short month, two-digit day, 12-hour time and AM/PM,
        // with US names whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat( "E, MMM dd h:mm a", Locale.US );
        String formattedTimeStamp = formatter.format(summary.startTime);

        String formattedSecondaryText = StringUtil.getFormattedDuration(summary.elapsedSeconds);

        TextView secondaryText = holder.getSecondaryText();
        secondaryText.setText(String.format("%s | %s", formattedTimeStamp, formattedSecondaryText));
      } else {
        String primaryText = StringUtil.formatTimeStamp(DateUtil.formatDate(summary.startTime));     
        holder.getPrimaryText().setText(primaryText);
        
        String secondaryString = "";
        DebugLog.i("ResultsWorkoutView", "summary.distance: " + summary.distance);
        // Distance is held in miles: it is shown as is on the standard unit and converted
        // otherwise. For example, 3.456 becomes "3.46 mi  ", and the trailing spaces separate it
        // from the duration.
        if(summary.distance > 0){
          
          DebugLog.i("ResultsWorkoutView", "units standard?: " + Profile.getInstance(ResultsWorkoutView.this.getContext()).isUnitOfMeasureStandard());
          if (Profile.getInstance(ResultsWorkoutView.this.getContext()).isUnitOfMeasureStandard()){
            secondaryString += String.format("%1.2f mi  ", summary.distance);
          } else {
            secondaryString += String.format("%1.2f km  ", UnitsUtil.milesToKilometers(summary.distance));
          }
          
          DebugLog.i("ResultsWorkoutView", "secondary string: " + secondaryString);
        }
        // Zero parts are skipped, so a workout with no distance and no duration shows an empty
        // secondary line.
        if(summary.elapsedSeconds > 0){                  
          secondaryString += StringUtil.getFormattedDuration(summary.elapsedSeconds);
        }
        holder.getSecondaryText().setText(secondaryString);
      }

      ImageView workoutImageView = holder.getWorkoutImage();
      // The overlay icon appears only when both the assessment check and the completed-assessment
      // check pass.
      if (summary.isAssessment() && summary.isCompletedAssessment()){
        workoutImageView.setImageDrawable(getWorkoutTypeAssessmentDrawable(getContext(), summary.getWorkoutTypeDef()));
      } else {
        workoutImageView.setImageResource(ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), summary.getWorkoutTypeDef()));
      }

      // Show workout status image
      if(summary.isNewWorkoutSinceLastSync()) {
        DebugLog.i(TAG, "Workout with title \"" + summary.notesTitle + "\" is locally stored");
        holder.getPendingImage().setImageResource(R.drawable.yellow_heart);
      } else {
        // Resource 0 clears the icon, which matters because a recycled row may still show the
        // heart from an earlier workout.
        holder.getPendingImage().setImageResource(0);
      }             
      
      return convertView;
    }
  }
  
  /**
   * Finds each child view the first time it is asked for and keeps it, so later getView calls on a
   * recycled row skip findViewById.
   */
  private static class ViewHolder {	  
    private TextView primaryText = null;
    private TextView secondaryText = null;
    private ImageView workoutImage = null;
    private ImageView pendingImage = null;
    private View row;
    public ViewHolder(View row) {
      this.row = row;
    }
    TextView getPrimaryText() {
      if (primaryText == null) {
        primaryText = (TextView) row.findViewById(R.id.workout_item_primary_text);
      }
      return primaryText;
    }
    TextView getSecondaryText() {
      if (secondaryText == null) {
        secondaryText = (TextView) row.findViewById(R.id.workout_item_secondary_text);
      }
      return secondaryText;
    }
    ImageView getWorkoutImage() {
      if (workoutImage == null) {
        workoutImage = (ImageView) row.findViewById(R.id.workout_item_image_icon);
      }
      return workoutImage;
    }
    ImageView getPendingImage() {
      if (pendingImage == null) {
        pendingImage = (ImageView) row.findViewById(R.id.workout_item_pending_icon);
      }
      return pendingImage;
    }
  }
  
  /* INFLATE XML LAYOUT
   * 
   */
  @Override
  public void inflateFromXML() {
    // Inflated into this view, so initialize can find android.R.id.list and the other children on
    // this view.
    View.inflate(this.getContext(), R.layout.results_workouts, this);
  }

  /* INITIALIZE
   * 
   */
  @Override
  public void initialize() {

    // These views must be found before setupListViewData runs, because it changes their
    // visibility.
    listView = (ListView) findViewById(android.R.id.list);
    headerView = (RelativeLayout)findViewById(R.id.list_header);
    imageView = (ImageView)findViewById(R.id.no_workouts_image);
    this.setupListViewData();
    this.setListViewClickListener();
    this.setListViewLongClickListener();

    Button syncButton = (Button) findViewById(R.id.sync_button);
    syncButton.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v) {
        // Track button click
        AppAnalyticsManager.getInstance().trackEvent("ButtonClick", "resultsSyncTap", "", 0);

        // Registered accounts go to MyDataSync; otherwise a toast explains why and LaunchActivity
        // opens instead.
        ElvalioAccount a = ElvalioAccount.getInstance(getContext());
        if(a.hasRegistered()){
          Intent i = new Intent(ResultsWorkoutView.this.getContext(),MyDataSync.class);
          getContext().startActivity(i);
        } else {
          // User account doesn't exist, redirect to registration activity
          Toast.makeText(getContext(), "Register for free to use backup syncing.", Toast.LENGTH_LONG).show();
          Intent i = new Intent(ResultsWorkoutView.this.getContext(),LaunchActivity.class);
          getContext().startActivity(i);
        }
      }
    });
    
  }

  /* REFRESH WIDGETS
   * 
   * 
   */
  @Override
  public void refreshWidgets() {
    // Only the listing is refreshed; the listeners and sync button set in initialize stay as they
    // are.
    DebugLog.i("ResultsWorkouttView", "refreshWidgets()");

    this.refreshListing();
    

  }

	/**
	 * Live snapshots, selection, daylight mode and close are not handled by this view, so these
	 * bodies are empty.
	 */
	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,
			boolean isUserScrolling) {
		
	}

	@Override
	public void onSelected(boolean selected) {
		
	}

	@Override
	public void setDaylightMode(boolean daylightModeEnabled) {
		
	}

	@Override
	public void close() {
		
	}




}
