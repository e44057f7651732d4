// Stand-in for the camera SDK's FaceInfo: an item of a finished RDT download's result list.
package com.tutk.rdt;

public class FaceInfo {
}
