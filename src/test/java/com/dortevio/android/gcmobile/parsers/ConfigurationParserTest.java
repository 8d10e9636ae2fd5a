/*
 * Parses one hand-made configuration document to check ordering, defaults and scoping. Feeds are
 * sorted by Order, seconds become milliseconds, and blank or non-numeric values fall back to
 * defaults or 0. Attributes that belong to one section are not read by another.
 */
package com.dortevio.android.gcmobile.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.models.config.StartupAdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationParserTest {

	@Test
	public void feedsFollowTheirOrderAndSectionsReadOnlyTheirOwnElements() throws Exception {
		ConfigurationModel config = new ConfigurationParser().ParseConfiguration("<config DefaultStoryCount='3' "
				+ "MoreStoriesCount='5' TimestampUpdateFrequencySeconds='60' DeactivationTimeoutSeconds='10'>"
				+ "<feeds><feed Id='2' Order='2' Title='B'><sponsor ArticleAdTagTemplate='b'/></feed>"
				+ "<feed Id='1' Order='1' Title='A'><sponsor ArticleAdTagTemplate='a'/></feed>"
				+ "<feed Id='3' Order='1' Title='Same order'><sponsor ArticleAdTagTemplate='c'/></feed></feeds>"
				+ "<Advertisement CooldownNewsMode='30' CooldownScoresMode='soon'><StartupAdvertisement enabled='TRUE' "
				+ "source='http://x/ad.png' connectionTimeout='' socketTimeout='4000' displayTime='x'/>"
				+ "<Video VideoUrlTemplate='not here'/></Advertisement>"
				+ "<Audio IsEnabled='true' ScheduleCheckInterval='' ScheduleRefreshInterval='300'/>"
				+ "<Feedback><CommentAuthenticationUrlRequestPattern Value='/signin'/><Omniture account='not here'/></Feedback>"
				+ "</config>");
		StringBuilder feeds = new StringBuilder();
		for (FeedModel feed : config.getFeedList())
			feeds.append(feed.getTitle()).append(' ').append(feed.getSponsor().getArticleAdTagTemplate()).append(';');
		// Order 1 sorts before Order 2, and of the two feeds with Order 1 only the first one is
		// kept, so feed 3 is absent.
		assertEquals("A a;B b;", feeds.toString());

		StartupAdConfig ad = config.getAdConfig().getStartUpAd();
		// An empty connectionTimeout gives 3000 and a non-numeric displayTime gives 3, while
		// socketTimeout 4000 is kept as given.
		assertEquals("http://x/ad.png 3000 4000 3", ad.getSource() + " " + ad.getConnectionTimeout() + " "
				+ ad.getSocketTimeout() + " " + ad.getDisplayTime());
		// Cooldown seconds are multiplied by 1000, so 30 gives 30000, and the non-numeric scores
		// cooldown gives 0.
		assertEquals(30000, config.getAdConfig().getCooldownNewsMode());
		assertEquals(0, config.getAdConfig().getCooldownScoresMode());
		// VideoUrlTemplate and the Omniture account sit inside other sections, so both stay null.
		assertNull(config.getVideoConfig().getVideoUrlTemplate());
		assertNull(config.getOmnitureConfig().getAccount());
		assertEquals(1, config.getFeedbackConfig().getCommentLoginUrls().size());
		// A missing MinApiLevel gives 11, the empty ScheduleCheckInterval gives 60000, and a
		// refresh of 300 seconds becomes 300000 ms.
		assertEquals("11 60000 300000", config.getAudioConfig().getMinApiLevel() + " "
				+ config.getAudioConfig().getScheduleCheckInterval() + " " + config.getAudioConfig().getScheduleRefreshInterval());
	}
}
