package com.elberex.core.data.common;

import com.elberex.core.data.api.Image;

/**
 * The picture of a question or of an image answer.
 */
public class QuestionImage extends Image {
}
