/*
 * Loads the details of one user's program and turns clicks on its items into navigation or
 * notices. getData runs when the screen is shown, when refresh is tapped, or on tablets when the
 * arguments change. It checks connectivity, fetches on an IO thread inside a main-thread
 * coroutine, and hands the header and section components to setData. setData also saves the header
 * image in programImage, so a later click on a clickable item can pass it to the test-answers
 * screen. The scope's SupervisorJob is cancelled in destroy, which ends any fetch still running.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTeamProgramDetailsPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean
) : Presenter<MyTeamAndroidRouter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(), OnComponentClickListener,
    CoroutineScope {

    /**
     * Used only by onComponentClick; getData and onAssignRewardClick ask interactor.isOnline
     * instead.
     */
    private val networkStateProvider: NetworkStateProvider
    /**
     * Stays an empty Image until setData finds an ImageComponent, so a click before loading passes
     * that empty image to the router.
     */
    private var programImage: Image

    init {
        val application = BaseApp.getApplication()
        this.networkStateProvider =
            application.assembly.getInstance(NetworkStateProvider::class.java)
        programImage = Image()
    }

    /**
     * The Main dispatcher keeps view calls on the UI thread, and the SupervisorJob keeps one
     * failed child from cancelling the whole scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    fun onRefreshClick() {
        getData()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (this.networkStateProvider.isConnected()) {
            // Clickable items open the test-answers screen; other items only show a notice.
            if (item.data[ClickableComponent::class.java] is ClickableComponent) {
                // A clickable item without an IdComponent is silently ignored.
                val id = item.data[IdComponent::class.java] as? IdComponent ?: return
                router.startProgramTestAnswersScreen(
                        arguments.userName,
                        arguments.userId,
                        arguments.managerId,
                        arguments.programId,
                        programImage,
                        id.id
                )
            } else {
                val component = item.data[TypeStringComponent::class.java] as? TypeStringComponent
                val type: String? = component?.type
                // Type "test" means the test is not passed yet; any other type, or no type
                // component at all, shows the generic unavailable notice.
                if (type == "test") {
                    view.showNotPassedTestToast()
                } else {
                    view.showUnavailableSeeToast()
                }
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun showed() {
        getData()

        super.showed()
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the job stops a running getData coroutine, so it cannot update the view after
        // destroy.
        coroutineContext.cancel()

    }

    override fun setArguments(arguments: MyTeamProgramDetailsArg?) {
        val oldArgs = this.arguments
        super.setArguments(arguments)
        // On tablets the screen stays built while the arguments change, so it reloads here; equal
        // arguments or an unbuilt screen skip the reload and leave it to showed.
        if (isTablet && arguments != null && oldArgs != arguments && screen.isConstructed) {
            getData()
        }
    }

    private fun getData() {
        val canRequest = interactor.isOnline()

        if (canRequest) {
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        // The request runs on IO, and the coroutine returns to Main before it
                        // touches the view again.
                        val baseResponse: BaseElberexBean<*, *> = withContext(Dispatchers.IO) {
                            interactor.getData(
                                    arguments.userId,
                                    arguments.programId,
                                    arguments.managerId
                            )
                        }

                        // The nullable cast means an empty success body skips the content update
                        // but still updates the FAB and hides progress.
                        val response: ProgramDetailsResponse? =
                                baseResponse.success as ProgramDetailsResponse?

                        if (response != null) {
                            view.setTitle(arguments.userName)
                            val header: ComponentData =
                                interactor.getHeaderDataComponent(response)
                            val list: List<ComponentData> =
                                interactor.getSectionsComponent(baseResponse.success as ProgramDetailsResponse)
                            setData(header, list)
                        }
                        // The FAB state is decided after every fetch that doesn't throw, even when
                        // the response had no body.
                        if (interactor.canAssignReward()) {
                            view.showFab()
                        } else {
                            view.hideFab()
                        }

                    } catch (e: Throwable) {
                        // Rethrowing cancellation lets destroy end the coroutine without a network
                        // toast; any other error is logged and reported as a network problem.
                        if (e is CancellationException) throw e
                        e.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    // Reached after success and after handled errors, so the placeholder goes away
                    // unless the coroutine was cancelled.
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * A missing title or description is passed to the view as an empty string; the view hides an
     * empty description.
     */
    fun setData(header: ComponentData?, sections: List<ComponentData>?) {
        if (header != null) {
            val title: String? = (header.data[TitleComponent::class.java] as? TitleComponent)?.title
            view.setTitleHeader(title ?: "")

            val description: String? =
                    (header.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            view.setDescription(description ?: "")

            (header.data[ImageComponent::class.java] as? ImageComponent)?.let {
                // An image with no size is sent as null, so the view shows its stub placeholder.
                if (it.image.hasAnySize()) {
                    view.setImage(it.image)
                } else {
                    view.setImage(null)
                }
            }
            (header.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // The count is cut to an Int before formatting, so a count of 42.7 is shown as
                // "42%".
                view.setProgress(String.format("%d%%", it.count.toInt()))
            }
            (header.data[ImageComponent::class.java] as? ImageComponent)?.let {
                // Saved for onComponentClick, which passes it to the test-answers screen.
                programImage = it.image
            }
        }
        if (sections != null) {
            view.setData(sections)
        }
    }


    fun onAssignRewardClick() {
        // This is gated on connectivity like the other actions; offline it only shows the network
        // toast.
        if (interactor.isOnline()) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showNoNetworkToast()
        }
    }
}
