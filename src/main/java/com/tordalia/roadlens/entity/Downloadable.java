package com.tordalia.roadlens.entity;

public class Downloadable {
}
