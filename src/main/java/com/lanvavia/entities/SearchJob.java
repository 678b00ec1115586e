package com.lanvavia.entities;

public class SearchJob {
}
