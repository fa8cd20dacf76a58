/*
 * Routes navigation for the learning module. Each public method builds the argument object its
 * target screen needs and passes it to the inherited forward, replace, setRoot or back calls on
 * the wrapped Router. Some screens get a string mark right after they are opened (sections,
 * training video, materials), and later back(mark) calls aim at those marks. Several launchers
 * copy the current screen's mark into the new screen's arguments. The tablet flag chooses between
 * the split materials screen and the phone one, and the URL handler is only used when opening
 * links.
 */
package com.elberex.learn;

import android.app.Activity;

import com.elberex.core.data.api.ApiFile;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.pdf.PdfAndroidScreen;
import com.elberex.core.screens.pdf.PdfArguments;
import com.elberex.core.services.links.UrlHandler;
import com.elberex.finaltest.screens.common_test.TestArguments;
import com.elberex.learn.screens.LearnScreenArguments;
import com.elberex.learn.screens.TestInteractionScreenArguments;
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersAndroidScreen;
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersArguments;
import com.elberex.learn.screens.final_test.details.FinalTestDetailsAndroidScreen;
import com.elberex.learn.screens.final_test.details.FinalTestDetailsArguments;
import com.elberex.learn.screens.final_test.process.FinalTestAndroidScreen;
import com.elberex.learn.screens.interaction.dnd.TrainingVideoTestDndAndroidScreen;
import com.elberex.learn.screens.interaction.mcq.TrainingVideoTestMcqAndroidScreen;
import com.elberex.learn.screens.interaction.video.InteractionVideoAndroidScreen;
import com.elberex.learn.screens.interaction.video.InteractionVideoScreenArguments;
import com.elberex.learn.screens.mainscreen.LearnAndroidScreen;
import com.elberex.learn.screens.materials.InteractionsAndroidScreen;
import com.elberex.learn.screens.materials.MaterialArguments;
import com.elberex.learn.screens.materials.SectionArguments;
import com.elberex.learn.screens.materials.tablet.MaterialsTabletScreen;
import com.elberex.learn.screens.morescreen.MoreAndroidScreen;
import com.elberex.learn.screens.morescreen.MoreScreenArguments;
import com.elberex.learn.screens.presentation.html.HtmlArguments;
import com.elberex.learn.screens.presentation.html.HtmlScreen;
import com.elberex.learn.screens.presentation.scorm.ScormArguments;
import com.elberex.learn.screens.presentation.scorm.ScormScreen;
import com.elberex.learn.screens.sections.MaterialWatchedCallback;
import com.elberex.learn.screens.sections.SectionAndroidScreen;
import com.elberex.learn.screens.sections.SectionAndroidView;
import com.elberex.learn.screens.tags.TagsArgument;
import com.elberex.learn.screens.tags.TagsScreen;
import com.elberex.learn.screens.training_video_screen.TrainingVideoAndroidScreen;
import com.elberex.learn.screens.training_video_screen.TrainingVideoScreenArguments;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class LearnAndroidRouter extends BaseRouter {

  /**
   * Set once by injection and read only by startMaterialsScreen to choose the tablet or phone
   * materials layout.
   */
  private boolean isTablet;
  /**
   * Mark strings that are set with addMarkToCurrentScreen and targeted with back(mark). The public
   * ones can also be handed to backTo by callers.
   */
  public static final String TRAINING_VIDEO = "training_video";
  public static final String MATERIALS = "materials";
  public static final String TRAINING_MENU = "training_menu";
  /**
   * Private, so outside code reaches this mark only through goBackToSections or goBackToRootTests.
   */
  private static final String SECTIONS = "sections";
  private UrlHandler urlHandler;

  @Inject
  public LearnAndroidRouter(Router<Screen> router, @IsTablet boolean isTablet, UrlHandler urlHandler) {
    super(router);
    this.isTablet = isTablet;
    this.urlHandler = urlHandler;
  }

  public void startLearnMoreScreen(int id) {
    forward(MoreAndroidScreen.class, new MoreScreenArguments(id));
  }

  public void startLearnDetailsScreen(int id) {
    forward(SectionAndroidScreen.class, new LearnScreenArguments(id));
    // The mark is added after forward, so it goes on whichever screen is current at that point,
    // the section screen just opened, which goBackToSections later targets.
    addMarkToCurrentScreen(SECTIONS);
  }

  public void replaceLearnDetailsScreen(int id) {
    // setRoot instead of forward makes the section screen the root rather than stacking it on the
    // current one. It still gets the SECTIONS mark.
    setRoot(SectionAndroidScreen.class, new LearnScreenArguments(id));
    addMarkToCurrentScreen(SECTIONS);
  }

  public void startTrainingVideo(int trainingId, int sectionId) {
    // The mark is read before forwarding, so the new screen's arguments carry the caller's mark,
    // not TRAINING_VIDEO.
    startTrainingVideo(trainingId, sectionId, getMarkFromCurrentScreen());
  }

  public void startTrainingVideo(int trainingId, int sectionId, String mark){
    forward(TrainingVideoAndroidScreen.class, new TrainingVideoScreenArguments(trainingId, sectionId,mark));
    addMarkToCurrentScreen(TRAINING_VIDEO);
  }

  public void replaceTrainingVideo(int trainingId, int sectionId,String mark){
    // Like startTrainingVideo, but replace swaps out the current screen instead of leaving it
    // underneath the video screen.
    replace(TrainingVideoAndroidScreen.class, new TrainingVideoScreenArguments(trainingId, sectionId,mark));
    addMarkToCurrentScreen(TRAINING_VIDEO);
  }

  public void startFinalTest(int id){
    forward(FinalTestAndroidScreen.class, new TestArguments(id));
  }

  public void showFinalTestDetails(int id, boolean hasNextTest) {
    forward(FinalTestDetailsAndroidScreen.class, new FinalTestDetailsArguments(id, hasNextTest));
  }

  public void showFinalTestAnswers(int id, boolean hasNextTest, int statId) {
    forward(FinalTestAnswersAndroidScreen.class, new FinalTestAnswersArguments(id, statId, hasNextTest));
  }

  public void closeSearchScreen(){
    back();
  }

  public void startPdfScreen(
      String title,
      ApiFile apiFile,
      Function0<Unit> callback
  ){
    // Only apiFile.url reaches the PDF screen, and a null apiFile throws NullPointerException
    // here.
    forward(PdfAndroidScreen.class, new PdfArguments(title, apiFile.url, callback));
  }

  public void removeFinalTestPopup() {
    back();
  }

  public void goBackToSections(){
    back(SECTIONS);
  }

  @Override
  public void startMainScreen() {
    setRoot(LearnAndroidScreen.class);
  }

  public void startInteractionVideo(int id, Function1<Boolean, Unit> callback){
    // This launcher and the two test launchers below pass the current screen's mark and the
    // Boolean callback together in the arguments.
    forward(InteractionVideoAndroidScreen.class, new InteractionVideoScreenArguments(id, getMarkFromCurrentScreen(), callback));
  }

  public void startTestMcqScreen(int interactionId, Function1<Boolean, Unit> callback) {
    forward(TrainingVideoTestMcqAndroidScreen.class, new TestInteractionScreenArguments(interactionId, getMarkFromCurrentScreen(), callback));
  }

  public void startTestDndScreen(int interactionId, Function1<Boolean, Unit> callback) {
    forward(TrainingVideoTestDndAndroidScreen.class, new TestInteractionScreenArguments(interactionId, getMarkFromCurrentScreen(), callback));
  }

  public void goBackToRootTests(){
    goBackToSections();
  }

  public void goBackToTrainingVideo(){
    back(TRAINING_VIDEO);
  }

  public void goBackToTrainingVideo(int sectionId,boolean isFromCatalog){
    // After returning, the video screen's arguments are rebuilt with the same training, the given
    // section and the SECTIONS mark. For example, training 5 opened from section 2 and called with
    // 9 ends up with (5, 9, SECTIONS). The instanceof check skips this when the screen reached is
    // not the video screen.
    back(TRAINING_VIDEO);

    if(getCurrentScreen() instanceof TrainingVideoAndroidScreen){

      final TrainingVideoAndroidScreen screen = (TrainingVideoAndroidScreen) getCurrentScreen();

      final TrainingVideoScreenArguments args = screen.getPresenter().getArguments();

      final TrainingVideoScreenArguments newArgs = new TrainingVideoScreenArguments(args.getTrainingId(), sectionId, SECTIONS);

      screen.setArguments(newArgs);

    }
  }

  public void goBackToTrainingMenu() {
    back(TRAINING_MENU);
  }

  /**
   * With skipHomeScreen the target replaces the current screen, and "main" leaves it untouched.
   * Otherwise the target is pushed or set as root. Example: skip true, action "id", id 7 calls
   * replaceLearnDetailsScreen(7). An action matching no case does nothing in either switch.
   */
  public void handleModuleArguments(LearnModuleArguments args){
    final int id = args.getId();
    final String action = args.getAction();
    if(args.isSkipHomeScreen()){
      // A Java switch on a null String throws NullPointerException, so action must be non-null
      // here.
      switch(action) {
        case "main":
          break;
        case "category":
          replace(MoreAndroidScreen.class, new MoreScreenArguments(id));
          break;
        case "id":
          replaceLearnDetailsScreen(id);
          break;
      }
    } else {
      switch(action) {
        case "main":
          setRoot(LearnAndroidScreen.class);
          break;
        case "category":
          startLearnMoreScreen(id);
          break;
        case "id":
          startLearnDetailsScreen(id);
          break;
      }
    }
    // "final-test" matches no case above, so in both branches it only pushes the section details
    // screen for the id.
    if(args.getAction().equals("final-test"))
      startLearnDetailsScreen(id);
  }

  /**
   * An error is recorded when the current screen has no view or activity, or when the handler
   * returns false. Only a SectionAndroidScreen reacts, showing a notice on error and invoking the
   * callback on success. On any other screen nothing happens either way.
   */
  public void startBrowseUrl(String url, Function0<Unit> callback){
    Screen screen = getCurrentScreen();
    Activity a = screen.getView() != null ? screen.getView().getActivity() : null;
    boolean error = a == null;
    // The || short-circuits, so handleUrl is never called with a null activity.
    error = error || !urlHandler.handleUrl(a, url);
    if (error && screen instanceof SectionAndroidScreen) {
      ((SectionAndroidView) screen.getView()).showCantOpenUrlNotify();
    } else if (!error && screen instanceof SectionAndroidScreen) {
      callback.invoke();
    }
  }

  /**
   * The tablet arguments carry sectionId, while the phone MaterialArguments drop it. MATERIALS is
   * added after forward, so it marks the materials screen just opened.
   */
  public void startMaterialsScreen(int materialsId, boolean isAvailable, int sectionId,int materialId) {
    if(isTablet) {
      forward(MaterialsTabletScreen.class, new SectionArguments(isAvailable, materialsId, sectionId,materialId));
    } else {
      forward(InteractionsAndroidScreen.class, new MaterialArguments(isAvailable, materialsId, materialId));
    }
    addMarkToCurrentScreen(MATERIALS);
  }

  /**
   * Updates the right-pane arguments when the current screen is the tablet materials screen.
   *
   * @param materialsId materials identifier
   * @param isAvailable availability flag passed to the arguments
   * @param materialId  material identifier
   */
  public void updateMaterialsScreen(int materialsId, boolean isAvailable, int materialId) {
    // On any other current screen, such as the phone materials screen, this does nothing.
    if (getCurrentScreen() instanceof MaterialsTabletScreen) {
      ((MaterialsTabletScreen) getCurrentScreen()).setArgumentsToRight(new MaterialArguments(isAvailable, materialsId, materialId));
    }
  }

  public void backTo(String mark){
    // Exposes back(mark) for any mark string, such as the public constants above.
    back(mark);
  }

    public void startScormScreen(int materialId, String title, MaterialWatchedCallback callback) {
        // This launcher and the next two place the callback inside the arguments, so the opened
        // screen decides when to call it.
        forward(ScormScreen.class, new ScormArguments(materialId, title, callback));
    }

    public void startHtmlScreen(int id, Function0<Unit> watchedCallback) {
        forward(HtmlScreen.class, new HtmlArguments(id, watchedCallback));
    }

    public void startTagsScreen(int trainingId, Function1<String,Unit> callback) {
        forward(TagsScreen.class, new TagsArgument(trainingId, callback));
    }
}
