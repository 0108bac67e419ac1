/*
 * Holds default image file names for the wall and detail screens as public fields that can be
 * reassigned before use, and being Serializable lets an instance be serialized with its current
 * values.
 */
package com.dranero.escore.sdk.widget;

import java.io.Serializable;

public class WidgetImageNames implements Serializable {
    /**
     * Each default is a bare PNG file name with no directory part.
     */
    public String wallBigFreeButtonImage = "wall_big_free_button.png";

    public String wallBigOpenButtonImage = "wall_big_open_button.png";

    public String wallListDownImage = "wall_list_down.png";

    public String wallSmallFreeButtonImage = "wall_small_free_button.png";

    public String wallTopBackgroundImage = "wall_top_background.png";

    public String wallGridTopImage = "wall_grid_top.png";

    public String detailBackImage = "detail_back.png";

    public String detailBigButtonImage = "detail_big_button.png";

    public String detailContentBackgroundImage = "detail_content_background.png";

    public String detailImageBackgroundImage = "detail_image_background.png";

    public String detailPointDownImage = "detail_point_down.png";

    public String detailPointImage = "detail_point.png";

    public String detailSmallButtonImage = "detail_small_button.png";

    public String detailImageBottomImage = "detail_image_bottom.png";



}
