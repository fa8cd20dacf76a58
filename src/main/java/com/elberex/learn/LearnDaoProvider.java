/*
 * Configures the learning module's object store. The application context, a store name and two
 * fixed values go to AndroidDaoProvider, and getTables names the twenty entity classes it handles.
 * These cover catalog content, final tests, online and offline statistics, a new-flag bean and
 * video settings.
 */
package com.elberex.learn;

import android.content.Context;

import com.elberex.learn.data.beans.LearnIsNewBean;
import com.elberex.learn.data.db.tables.final_test.FinalTest;
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic;
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic;
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic;
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.ScormStatistic;
import com.elberex.learn.data.db.tables.statistic.SectionStatistic;
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic;
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic;
import com.elberex.learn.data.db.tables.training.Interaction;
import com.elberex.learn.data.db.tables.training.Material;
import com.elberex.learn.data.db.tables.training.MaterialInfo;
import com.elberex.learn.data.db.tables.training.MaterialVideoSettings;
import com.elberex.learn.data.db.tables.training.Section;
import com.elberex.learn.data.db.training.Training;
import com.elberex.learn.data.db.training.TrainingCategory;
import com.elberex.objectstore.AndroidDaoProvider;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

public class LearnDaoProvider extends AndroidDaoProvider {
  @Inject
  public LearnDaoProvider(@AppContext Context context){
    // The last two arguments, null and 42, are passed as they stand, and AndroidDaoProvider
    // decides what they mean.
    super(context, "learn_module", null, 42);
  }

  /**
   * The base class takes its table set from this override, so an entity class left out of the
   * array is not among those handed to it.
   */
  @Override
  protected Class<?>[] getTables() {
    // Statistics come as online/offline pairs for final tests, interactions, materials, trainings
    // and SCORM, while sections have only the online SectionStatistic table.
    return new Class<?>[]{
            TrainingCategory.class,
            Training.class,
            Section.class,
            Material.class,
            MaterialInfo.class,
            Interaction.class,
            FinalTest.class,
            FinalTestStatistic.class,
            FinalTestOfflineStatistic.class,
            InteractionStatistic.class,
            MaterialStatistic.class,
            SectionStatistic.class,
            TrainingStatistic.class,
            TrainingOfflineStatistic.class,
            LearnIsNewBean.class,
            ScormStatistic.class,
            ScormOfflineStatistic.class,
            MaterialVideoSettings.class,
            MaterialOfflineStatistic.class,
            InteractionOfflineStatistic.class
    };
  }
  }
