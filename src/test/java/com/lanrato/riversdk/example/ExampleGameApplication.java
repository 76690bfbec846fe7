package com.lanrato.riversdk.example;

import com.lanrato.riversdk.core.RiverSDKApplication;

/** The example game's Application: the SDK starts through its base class. */
public class ExampleGameApplication extends RiverSDKApplication {
}
