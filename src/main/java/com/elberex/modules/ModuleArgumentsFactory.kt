/*
 * Turns an incoming link string into the ModuleArguments that open the matching screen, or returns
 * null when nothing fits. getModuleArguments first tests the string against a web-link pattern
 * built from app config strings. A web link goes to ElberexLinkParser; otherwise a string with the
 * configured deeplink prefix goes to DeprecatedElberexLinkParser; anything else is read as a Uri
 * whose query parameters are interpreted by the caller's Module id. getModuleId maps link names to
 * numeric module ids, and parseIntSafe supplies the 0-on-failure parsing that several branches
 * treat as "not given".
 */
package com.elberex.modules

import android.content.Context
import android.net.Uri

import com.elberex.R
import com.elberex.attestation.AttestationModule
import com.elberex.attestation.AttestationModuleArguments
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ResultType
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverModuleArguments
import com.elberex.events.EventsModule
import com.elberex.events.EventsModuleArguments
import com.elberex.gift_store.GiftStoreModule
import com.elberex.gift_store.GiftStoreModuleArguments
import com.elberex.info.InfoConstants
import com.elberex.info.InfoModuleArguments
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.learn.LearnModule
import com.elberex.learn.LearnModuleArguments
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.LearningProgramsModuleArguments
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.myteam.MyTeamModuleArguments
import com.elberex.rating.RatingModule
import com.elberex.rating.RatingModuleArguments
import com.elberex.results.ResultsModule
import com.elberex.results.ResultsModuleArguments

class ModuleArgumentsFactory {

    /**
     * Resolved from the application assembly when the factory is constructed, so BaseApp must
     * already be set up; it is read only for the current user's id when a badge link carries no
     * badge id.
     */
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    /**
     * skipHomeScreen is consulted only for web links. Deeplinks take the flag from their own
     * skipHome query value, and the Uri branch passes false or no flag.
     */
    fun getModuleArguments(module: Module, data: String, skipHomeScreen: Boolean = true): ModuleArguments? {
        val application = BaseApp.getApplication()

        val context: Context = application
        val deeplinkUrl = context.string(R.string.config_deeplink_url)
        val scheme = context.string(R.string.config_web_scheme)
        // Asterisks are stripped, so a wildcard host keeps only its fixed part; the [^/?#]* in the
        // pattern then lets any prefix such as a subdomain come before it.
        val host = context.string(R.string.config_web_host).replace("*", "")
        val path = context.string(R.string.config_web_path)

        // The pattern needs the scheme, any authority characters, the host, the path and then a
        // further slash, so a link ending right at the path does not count as a web link.
        val regex = String.format("^%s://[^/?#]*%s%s/.*", scheme, host, path)
        // web links take precedence over the deeplink scheme
        val matchesWebLink = Regex(regex).matches(data)

        // A string that is neither a web link nor prefixed by the deeplink URL skips both parsers
        // and reaches the Uri branch at the end.
        return if (!matchesWebLink && data.startsWith(deeplinkUrl)) {
            val parser = DeprecatedElberexLinkParser(data)
            // True unless skipHome is exactly "false", so a missing parameter also gives true; the
            // key equals ARGUMENT_SKIP_HOME.
            val mSkipHomeScreen = "false" != parser.getQuery("skipHome")

            when (parser.host) {
                "courses" -> {
                    // A missing or non-numeric id returns null.
                    val id = parser.id?.toInt() ?: return null
                    // Home is skipped only when the link has path segments and the skip flag isn't
                    // "false".
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen

                    LearnModuleArguments(id, skipHome, "id")
                }
                "learning_programs" -> {
                    // A missing id becomes -1 rather than a null result; toInt here throws
                    // NumberFormatException on non-numeric text, unlike parseIntSafe.
                    val id = parser.id?.toInt() ?: -1

                    LearningProgramsModuleArguments(id, mSkipHomeScreen)
                }
                "competencies", "tests", "interviews" -> {
                    val id: Int = parser.id?.toInt() ?: -1
                    // type is the matched host itself, so the assertion cannot fail inside this
                    // branch.
                    val type: String = parser.host!!
                    // "main" opens the list when no id is given, "show" opens the single item.
                    val method = if (parser.id == null) "main" else "show"
                    val skipHome: Boolean = parser.path.isNotEmpty() && mSkipHomeScreen

                    AttestationModuleArguments(id, type, method, skipHome)
                }
                "infos", "certificates", "information" -> {
                    // parseIntSafe yields 0 for a missing or non-numeric segment, so 0 below means
                    // "not given".
                    val categoryId = parseIntSafe(parser.pathParams["catalogs"])
                    val idMaterial = parseIntSafe(parser.pathParams["materials"])

                    // Order matters: certificates first, then any other host but information,
                    // which here can only be "infos", opens the profile data tab; an information
                    // link without a catalog id returns null.
                    return when {
                        parser.host == "certificates" -> {
                            InfoModuleArguments(InfoModuleArguments.InfoType.CERTIFICATE, mSkipHomeScreen)
                        }

                        parser.host != "information" -> ProfileModuleArguments(ProfileModuleArguments.ProfileTab.DATA)

                        categoryId != 0 -> {
                            if (idMaterial != 0) {
                                InfoModuleArguments(categoryId, idMaterial, InfoModuleArguments.InfoType.MATERIAL, mSkipHomeScreen)
                            } else {
                                // showHtml is true only when the provider has an interactive entry
                                // for the category whose html is non-null.
                                val showHtml = application.assembly
                                        .getInstance(InfoCategoryProvider::class.java)
                                        .getInteractive(categoryId)
                                        ?.html != null

                                InfoModuleArguments(categoryId, showHtml, mSkipHomeScreen)
                            }
                        }
                        else -> null
                    }
                }
                "badges" -> {
                    val id: Int? = parser.id?.toInt()
                    // With an id the single reward opens; without one, the current user's rating
                    // list opens instead.
                    return if (id != null)
                        RewardDetailsModuleArguments(id)
                    else
                        RatingModuleArguments("user", userStorage.user.id, 0)
                }
                "profile" -> ProfileModuleArguments(ProfileModuleArguments.ProfileTab.DATA)
                "shop" -> {
                    // Example: order "12" gives 12 with "replace_order" when home is skipped,
                    // "forward_order" otherwise; a missing or "abc" order gives 0, so the store
                    // opens with -1 and no action.
                    val id = parseIntSafe(parser.pathParams["order"])
                    if (id > 0) {
                        GiftStoreModuleArguments(id, if (mSkipHomeScreen) "replace_order" else "forward_order")
                    } else {
                        GiftStoreModuleArguments(-1, null)
                    }
                }
                "events" -> {
                    val id = parser.id?.toInt() ?: return null
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen

                    EventsModuleArguments(id, skipHome)
                }
                "discovers" -> {
                    val id = parser.id?.toInt() ?: return null
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen

                    DiscoverModuleArguments(id, "id", skipHome)
                }
                "newsfeed" -> MessagesModuleArguments(2)
                "messages" -> MessagesModuleArguments(1)
                "myteam-materials", "myteam-users" -> MyTeamModuleArguments(parser.host!!, false, null)
                "ratings" -> RatingModuleArguments(parser.host!!)
                else -> null
            }
        } else if (matchesWebLink) {
            val parser = ElberexLinkParser(data)
            // Here the whole query is compared with "false" and the caller's flag must also be
            // true: query "false" gives false whatever the caller passed, any other query defers
            // to skipHomeScreen.
            val mSkipHomeScreen = "false" != parser.query && skipHomeScreen
            when (parser.module) {
                "my-results" -> ResultsModuleArguments(
                    ResultType.None,
                    parser.pathParams["tab"]
                )
                "rating" -> {
                    val tab: String? = parser.pathParams["tab"]
                    // The badge id sits under a path key named after the tab itself: numeric opens
                    // the reward, non-numeric returns null, absent opens the current user's rating
                    // list.
                    return if (tab == "badges") {
                        val id: Int = parser.pathParams[tab]?.let { it.toIntOrNull() ?: return null }
                            ?: return RatingModuleArguments(
                                "user",
                                userStorage.user.id,
                                0
                            )
                        RewardDetailsModuleArguments(id)
                    } else {
                        // module is always "rating" here, whereas the deeplink branch passes
                        // "ratings".
                        RatingModuleArguments(parser.module!!)
                    }
                }
                "profile" -> {
                    // The tab segment must be present even though its value is not used; without
                    // it the result is null.
                    parser.pathParams["tab"] ?: return null
                    ProfileModuleArguments(ProfileModuleArguments.ProfileTab.DATA)
                }
                "events" -> {
                    val tab: String? = parser.pathParams["tab"]
                    // The id is read under the tab's key; a non-numeric id returns null, while a
                    // missing id stays null and is passed on.
                    val id: Int? = parser.pathParams[tab]?.let { it.toIntOrNull() ?: return null }
                    // Only a link with neither tab nor id is rejected; otherwise the tab defaults
                    // to "scheduled".
                    if (id == null && tab == null) return null
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen
                    EventsModuleArguments(id, skipHome, tab ?: "scheduled")
                }
                "video" -> {
                    val id: Int = parser.id?.toInt() ?: return null
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen
                    DiscoverModuleArguments(id, "id", skipHome)
                }
                "courses" -> {
                    val id: Int = parser.id?.toInt() ?: return null
                    val skipHome = parser.path.isNotEmpty() && mSkipHomeScreen
                    LearnModuleArguments(id, skipHome, "id")
                }
                "learning-programs" -> {
                    val id: Int? = parser.id?.toInt()
                    LearningProgramsModuleArguments(id ?: -1, mSkipHomeScreen)
                }
                "evaluation" -> {
                    // The tab names both the attestation type and the key holding the target: tab
                    // "interviews" with interviews "7" gives (7, "interviews", "show"), and no
                    // target gives (-1, tab, "main").
                    val tab    = parser.pathParams["tab"] ?: "tests"
                    val target = parser.pathParams[tab]?.let { it.toIntOrNull() ?: return null }
                    val method = if(target == null) "main" else "show"
                    AttestationModuleArguments(target ?: -1, tab, method, parser.path.isNotEmpty() && mSkipHomeScreen)
                }
                "information" -> {
                    val categoryId = parseIntSafe(parser.pathParams["categories"])
                    val idMaterial = parseIntSafe(parser.pathParams["materials"])
                    // A category id takes precedence; the html id is used only when no category is
                    // given.
                    val idHtml     = parseIntSafe(parser.pathParams["html"])

                    when {
                        categoryId != 0 -> {
                            if (idMaterial != 0) {
                                InfoModuleArguments(categoryId, idMaterial, InfoModuleArguments.InfoType.MATERIAL, mSkipHomeScreen)
                            } else {
                                val showHtml = application.assembly
                                        .getInstance(InfoCategoryProvider::class.java)
                                        .getInteractive(categoryId)
                                        ?.html != null

                                InfoModuleArguments(categoryId, showHtml, mSkipHomeScreen)
                            }
                        }
                       // The html id fills both the category and the item slot.
                       idHtml != 0 ->InfoModuleArguments(idHtml, idHtml, InfoModuleArguments.InfoType.INTERACTIVE, mSkipHomeScreen)
                        else -> null
                    }
                }
                "gift-store", "shop" ->  {
                    // Web links read the order id from the "history" segment, where deeplinks read
                    // "order".
                    val id = parseIntSafe(parser.pathParams["history"])
                    if (id > 0) {
                        GiftStoreModuleArguments(id, if (mSkipHomeScreen) "replace_order" else "forward_order")
                    } else {
                        GiftStoreModuleArguments(-1, null)
                    }
                }
                "messages" -> {
                    val tab = parser.pathParams["tab"]
                    // "feed" maps to 2, "support" to 3, anything else or a missing tab to 1.
                    MessagesModuleArguments(when(tab){
                        "feed" -> 2
                        "support" -> 3
                        else -> 1
                    })
                }
                "my-team" -> {
                    val tab = parser.pathParams["tab"] ?: "users"
                    // A missing tab or "users" opens "my-team"; any other tab opens
                    // "myteam-materials".
                    MyTeamModuleArguments(if(tab == "users") "my-team" else "myteam-materials", false, null)
                }
                else -> null
            }
        } else {
            val uri: Uri = Uri.parse(data)
            // In this branch the choice comes from module.id, not from the string, so the same
            // data yields different arguments for different modules.
            when (module.id) {
                AttestationModule.MODULE_ID -> {//Attestation
                    val testId = uri.getQueryParameter("testId")
                    val target = if (testId != null) "tests" else "interviews"
                    // testId wins over interviewId; with neither, the result is ("interviews", id
                    // 0).
                    val id = if (testId != null) parseIntSafe(testId) else parseIntSafe(uri.getQueryParameter("interviewId"))
                    AttestationModuleArguments(id, target, "show", false)
                }
                InfoConstants.INFO_MODULE_ID -> {//Information
                    val interactiveId = uri.getQueryParameter("interactiveId")
                    if (interactiveId != null) {
                        // Uses the same three-argument form as the showHtml case above, with true.
                        InfoModuleArguments(parseIntSafe(interactiveId), true, false)
                    } else {
                        val categoryId = uri.getQueryParameter("categoryId")
                        val idMaterial = uri.getQueryParameter("materialId")
                        // The material form is chosen by materialId alone; a missing categoryId
                        // then becomes 0.
                        if (idMaterial != null) {
                            InfoModuleArguments(parseIntSafe(categoryId), parseIntSafe(idMaterial), InfoModuleArguments.InfoType.MATERIAL, false)
                        } else {
                            InfoModuleArguments(parseIntSafe(categoryId), false)
                        }
                    }
                }
                LearnModule.MODULE_ID -> {//Learning
                    val id = parseIntSafe(uri.getQueryParameter("id"))
                    // Android treats a present value of "false" or "0", ignoring case, as false
                    // and any other present value as true; absent gives false.
                    val target = if (uri.getBooleanQueryParameter("isFinalTest", false)) "final-test" else "id"
                    LearnModuleArguments(id, false, target)
                }
                DiscoverModule.MODULE_ID -> {//Training content
                    val id = parseIntSafe(uri.getQueryParameter("id"))
                    // Unlike the link branches, the target here is an empty string instead of
                    // "id".
                    DiscoverModuleArguments(id, "", false)
                }
                LearningProgramsModule.MODULE_ID -> {//Learning program
                    val id = parseIntSafe(uri.getQueryParameter("id"))
                    LearningProgramsModuleArguments(id, false)
                }
                43786 -> {//Profile
                    // A missing or non-numeric parameter passes 0 to valueIntOf.
                    val id = parseIntSafe(uri.getQueryParameter("personal_data_status_change"))
                    ProfileModuleArguments(ProfileModuleArguments.ProfileTab.valueIntOf(id))
                }
                MessagesModule.MODULE_ID -> MessagesModuleArguments(1)
                else -> null
            }
        }
    }

    /**
     * Accepts both deeplink and web spellings, such as "learning_programs" and
     * "learning-programs"; null and unknown names give -1, while the empty string maps to 43786,
     * the literal the Uri branch above handles with ProfileModuleArguments.
     */
    fun getModuleId(module: String?): Int {
        if (module == null) return -1
        return when (module) {
            "courses", "trainings" -> LearnModule.MODULE_ID
            "learning_programs", "learning-programs" -> LearningProgramsModule.MODULE_ID
            "competencies", "tests", "evaluation", "interviews" -> AttestationModule.MODULE_ID
            "evaluations" -> AttestationModule.MODULE_ID
            "information", "certificates" -> InfoConstants.INFO_MODULE_ID
            "my-results", "results" -> ResultsModule.MODULE_ID
            "events" -> EventsModule.MODULE_ID
            "profile", "infos", "" -> 43786
            "ratings", "badges", "achievements", "rating" -> RatingModule.MODULE_ID
            "shop", "gift-store" -> GiftStoreModule.MODULE_ID
            "discovers", "video" -> DiscoverModule.MODULE_ID
            "newsfeed", "messages", "reminders" -> MessagesModule.MODULE_ID
            "myteam-users", "my-team" -> 43844
            "myteam-materials" -> 43844
            else -> -1
        }
    }

    /**
     * Example: "42" gives 42, while "4x", "9999999999" (overflows Int) and null all give 0.
     * Because 0 also stands for "absent", a real id of 0 looks missing to callers that test != 0.
     */
    private fun parseIntSafe(int: String?): Int {
        if (int == null) return 0
        return try {
            int.toInt()
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        /**
         * Same text as the query key read when parsing deeplinks.
         */
        const val ARGUMENT_SKIP_HOME = "skipHome"
    }
}
